package vellavex.utilities;

/**
 * This class implements an algorithm to determine the similarity between two
 * strings by scoring matching letters in a comparison matrix of the
 * referenceString and the compareString.
 * 
 */
public class FuzzyStringComparator implements ISimilarityComparator<String, String>
{
	/**
	 * Adds this to the score for a single hit between two strings.
	 */
	public static final int	SCORE_ON_SINGLE_HIT		= 1;

	/**
	 * Adds this to the score for a hit between two strings, if the previous
	 * letters of both strings matched as well.
	 */
	public static final int	SCORE_ON_REPEATED_HIT	= 2;

	/**
	 * Adds this to the score for the step where one letter in the reference
	 * string is replace with one letter in the compare string.
	 */
	public static final int	SCORE_ON_REPLACE		= 0;

	/**
	 * Adds this to the score when a letter from the reference string is not
	 * compared at all.
	 */
	public static final int	SCORE_ON_LEAVEOUT		= 0;

	/**
	 * Adds this to the score when a letter is added to the reference string in
	 * the matrix and no letter from the reference string are compared.
	 */
	public static final int	SCORE_ON_LETTER_ADDED	= 0;

	@Override
	public int getSimilarity(String referenceString, String compareString)
	{
		// Null strings raise an exception, while an empty string scores 0. The result is a
		// percentage taken from a scoring matrix with one row per letter of compareString.
		int compLength = compareString.length();
		int refLength = referenceString.length();

		if (refLength == 0 || compLength == 0)
		{
			return 0;
		}

		CompareMatrixDataset lastRow[];
		CompareMatrixDataset compareRow[] = getInitializedDatasetArray(refLength);
		int compPointer = 0;
		Character compChar;

		while (compPointer < compLength)
		{
			compChar = compareString.charAt(compPointer);
			// The copy keeps the previous row intact while compareRow is overwritten left to
			// right. Cells are replaced, never modified, so sharing them between rows causes no
			// interference.
			lastRow = compareRow.clone();

			calculateNextRowInScoreMatrix(compChar, referenceString, compareRow, lastRow);

			compPointer++;
		}

		// The last cell of the final row holds the best score over both whole strings.
		int score = compareRow[refLength - 1].getScore();

		// For example, "abc" against "abc" scores 1 + 2 + 2 = 5, and the maximum for a mean length
		// of 3 is also 5, giving 100.
		int normalizedScore = Math.round((100 * (float) score)
			/ calculate100PercentScore(compLength, refLength));

		// clear datasets
		lastRow = null;
		compareRow = null;

		return normalizedScore;
	}

	private void calculateNextRowInScoreMatrix(Character compChar, String referenceString,
		CompareMatrixDataset[] compareRow, CompareMatrixDataset[] lastRow)
	{
		CompareMatrixDataset rowLastDs;
		CompareMatrixDataset diffLastDs;
		CompareMatrixDataset diffSameDs;
		CompareMatrixDataset newDs;
		boolean charactersMatch;

		Character refChar;

		int refPointer;
		int refLength = referenceString.length();

		for (refPointer = 0; refPointer < refLength; refPointer++)
		{
			refChar = referenceString.charAt(refPointer);
			charactersMatch = refChar.equals(compChar);

			// The left neighbour comes from the row being built, since earlier cells were already
			// replaced. The diagonal and upper neighbours come from the previous row.
			rowLastDs = getNeighbour(compareRow, refPointer - 1);
			diffLastDs = getNeighbour(lastRow, refPointer - 1);
			diffSameDs = getNeighbour(lastRow, refPointer);

			newDs = calculateDataset(charactersMatch,
				rowLastDs, diffLastDs, diffSameDs);

			compareRow[refPointer] = newDs;
		}
	}

	private CompareMatrixDataset calculateDataset(boolean lettersMatch, CompareMatrixDataset left,
		CompareMatrixDataset leftUpper, CompareMatrixDataset upper)
	{
		int newScore;

		if (lettersMatch)
		{
			// A match extends a run only if the diagonal cell was itself a match, which earns the
			// higher repeated-hit score.
			if (leftUpper._datasetLettersMatched)
			{
				newScore = maximum(leftUpper.getScore() + SCORE_ON_REPEATED_HIT,
					left.getScore() + SCORE_ON_LEAVEOUT, upper.getScore() + SCORE_ON_LETTER_ADDED);
			}
			else
			{
				newScore = maximum(leftUpper.getScore() + SCORE_ON_SINGLE_HIT, left.getScore()
					+ SCORE_ON_LEAVEOUT, upper.getScore() + SCORE_ON_LETTER_ADDED);
			}
		}
		else
		{
			newScore = maximum(leftUpper.getScore() + SCORE_ON_REPLACE, left.getScore()
				+ SCORE_ON_LEAVEOUT, upper.getScore() + SCORE_ON_LETTER_ADDED);
		}

		return new CompareMatrixDataset(newScore, lettersMatch);
	}

	private static float calculate100PercentScore(float compLength, float refLength)
	{
		// Full score assumes every letter of the mean length matches in one run: the first hit
		// scores as single and the rest as repeated.
		float medicoreLength = (compLength + refLength) / 2;

		float maximumRepeatedHits = medicoreLength - 1;

		return SCORE_ON_SINGLE_HIT + (maximumRepeatedHits * SCORE_ON_REPEATED_HIT);
	}

	/**
	 * constructs an empty Dataset if the index is below the lower boundary.
	 */
	private CompareMatrixDataset getNeighbour(CompareMatrixDataset[] array, int i)
	{
		// Cells before the first column act as score 0 without a match.
		if (i < 0)
		{
			return new CompareMatrixDataset(0, false);
		}
		return array[i];
	}

	private static int maximum(int x, int y, int z)
	{
		return Math.max(Math.max(x, y), z);
	}

	/**
	 * returns a CompareMatrixDataset-Array that is filled with datasets of
	 * score 0 without a match.
	 */
	private CompareMatrixDataset[] getInitializedDatasetArray(int length)
	{
		CompareMatrixDataset[] array = new CompareMatrixDataset[length];

		for (int i = 0; i < array.length; i++)
		{
			array[i] = new CompareMatrixDataset(0, false);
		}

		return array;
	}

	/**
	 * A matrix cell holding the best score so far and whether its own letters matched.
	 */
	private class CompareMatrixDataset
	{
		private int		_scoreOfDataset;
		private boolean	_datasetLettersMatched;

		public CompareMatrixDataset(int score, boolean lettersMatched)
		{
			_scoreOfDataset = score;
			_datasetLettersMatched = lettersMatched;
		}

		public int getScore()
		{
			return _scoreOfDataset;
		}
	}
}

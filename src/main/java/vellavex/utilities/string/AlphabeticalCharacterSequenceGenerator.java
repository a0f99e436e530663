/*
 * Returns successive lowercase labels on each call: a through z, then aa through zz, then aaa, and
 * so on. The current label is kept as a character list and incremented in place, like a base-26
 * counter whose last position is the least significant.
 */
package vellavex.utilities.string;

import java.util.ArrayList;
import java.util.List;

public class AlphabeticalCharacterSequenceGenerator {

    /**
     * Holds the current label. It is empty before the first call.
     */
    private List<Character> _charsequence = new ArrayList<Character>();

    public String getNextSequence()
    {
        int i = _charsequence.size();

        // Walks from the rightmost position leftwards and stops at the first position that can be
        // raised without a carry.
        while (--i >= 0)
        {
            Character character = _charsequence.get(i);

            if (character != 'z')
            {
                character = (char) (character + 1);
                _charsequence.set(i, character);

                break;
            }
            else
            {
                _charsequence.set(i, 'a');
            }

            // Carries into the left neighbour. If that neighbour is also 'z', the raised value
            // passes 'z' and is not stored; the next loop pass then resets it to 'a' and carries
            // on, e.g. "azz" gives "baa".
            if (i - 1 >= 0)
            {
                Character characterBefore = _charsequence.get(i - 1);

                characterBefore = (char) (characterBefore + 1);

                if (characterBefore <= 'z')
                {
                    _charsequence.set(i - 1, characterBefore);

                    break;
                }
            }
            else
            {
                // Every position wrapped, so the label grows by one and restarts as all 'a', e.g.
                // "zz" gives "aaa". The loop ends because i reaches -1.
                int newSize = _charsequence.size() + 1;

                _charsequence .clear();

                for (int j = 0; j < newSize; j++)
                {
                    _charsequence .add('a');
                }
            }
        }

        // The list is empty only on the first call, which therefore returns "a".
        if (_charsequence .isEmpty())
        {
            _charsequence.add('a');
        }

        String nsPrefix = "";

        for (Character character : _charsequence)
        {
            nsPrefix += String.valueOf(character);
        }

        return nsPrefix;
    }

}

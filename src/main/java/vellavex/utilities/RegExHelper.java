package vellavex.utilities;

import vellavex.utilities.status.ResultStatus;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import vellavex.utilities.status.IResultStatus;

/**
 * Helper for RegEx expressions.
 */
public class RegExHelper
{
   /**
    * Creates a regular expression pattern for a given search pattern.
    * @param searchPattern - Pattern for which a {@link Pattern} shall be created.
    * @param useRegularExpression - false: The pattern is a common pattern which meta-characters are different from the regular expression meta-characters. It will be converted if necessary;
    *    * matches multiple characters and ? a single character.
    * @param searchCaseSensitive - true: Search in case sensitive way.
    * @return Created {@link Pattern} to search for the pattern which is defined by <code>searchPattern</code>.
    */
   public static IResultStatus<Pattern> createRegExPattern(String searchPattern, boolean useRegularExpression, boolean searchCaseSensitive)
   {
      return createRegExPattern(searchPattern, useRegularExpression, searchCaseSensitive, false);
   }

   /**
    * Creates a regular expression pattern for a given search pattern.
    * @param searchPattern - Pattern for which a {@link Pattern} shall be created.
    * @param useRegularExpression - false: The pattern is a common pattern which meta-characters are different from the regular expression meta-characters. It will be converted if necessary;
    *    * matches multiple characters and ? a single character.
    * @param searchCaseSensitive - true: Search in case sensitive way.
    * @param takeDotAll - true: Allow . to take all characters (including newline characters). false: Do not allow . to take new line characters.
    * @return Created {@link Pattern} to search for the pattern which is defined by <code>searchPattern</code>.
    */
   public static IResultStatus<Pattern> createRegExPattern(String searchPattern, boolean useRegularExpression, boolean searchCaseSensitive, boolean takeDotAll)
   {
      // With useRegularExpression true the pattern is compiled as given, apart from the lone-*
      // case below.
      String regExString = searchPattern;

      if (useRegularExpression == false)
      {
         // use common meta-characters and convert them to regular expression meta-characters.
         regExString = regExString.replace("\\", "\\\\"); //$NON-NLS-1$ //$NON-NLS-2$
         // Backslashes are doubled first, so the escapes added from here on stay single; doing
         // that step later would double them too.
         regExString = regExString.replace(".", "\\."); //$NON-NLS-1$ //$NON-NLS-2$

         // Dots are escaped before * becomes .*, otherwise the inserted dot would be escaped as
         // well. Example: a*.txt becomes a.*\.txt.
         regExString = regExString.replace("*", ".*"); //$NON-NLS-1$ //$NON-NLS-2$
         // ? becomes an unescaped dot only after the dot escaping, so it matches any one
         // character.
         regExString = regExString.replace("?", "."); //$NON-NLS-1$ //$NON-NLS-2$

         // Brackets, parentheses, braces, +, $ and ^ are escaped so they match themselves
         // literally.
         regExString = regExString.replace("[", "\\["); //$NON-NLS-1$ //$NON-NLS-2$
         regExString = regExString.replace("]", "\\]"); //$NON-NLS-1$ //$NON-NLS-2$

         regExString = regExString.replace("(", "\\("); //$NON-NLS-1$ //$NON-NLS-2$
         regExString = regExString.replace(")", "\\)"); //$NON-NLS-1$ //$NON-NLS-2$

         regExString = regExString.replace("{", "\\{"); //$NON-NLS-1$ //$NON-NLS-2$
         regExString = regExString.replace("}", "\\}"); //$NON-NLS-1$ //$NON-NLS-2$

         regExString = regExString.replace("+", "\\+"); //$NON-NLS-1$ //$NON-NLS-2$
         regExString = regExString.replace("$", "\\$"); //$NON-NLS-1$ //$NON-NLS-2$
         regExString = regExString.replace("^", "\\^"); //$NON-NLS-1$ //$NON-NLS-2$
         // Note: | is not modified
      } // if
      else
      // a regular expression consisting only of * is not valid, so replace it by .*
      {
         // Surrounding whitespace counts as a lone * here, and the spaces stay in the result, e.g.
         // " * " becomes " .* ".
         if (regExString.trim().equals("*")) //$NON-NLS-1$
         {
            regExString = regExString.replace("*", ".*"); //$NON-NLS-1$ //$NON-NLS-2$
         } // if
      } // else

      Pattern regExSearchPattern;

      try
      {
         int flags = 0;

         // DOTALL is applied only to converted patterns; a real regular expression keeps its own
         // flags and can use (?s) itself.
         if (takeDotAll && useRegularExpression == false)
         {
            flags = Pattern.DOTALL;
         } // if

         if (searchCaseSensitive)
         {
            regExSearchPattern = Pattern.compile(regExString, flags);
         }
         else
         {
            // UNICODE_CASE extends case-insensitive matching beyond US-ASCII letters.
            regExSearchPattern = Pattern.compile(regExString, flags | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
         }
      }
      catch (PatternSyntaxException pse)
      {
         // Syntax errors are returned as an error status instead of thrown; the message shows the
         // converted string, not the caller's input.
         return ResultStatus.createError(Messages.getString("RegExHelper.status.error.message", regExString), pse); //$NON-NLS-1$
      }
      return ResultStatus.createOK(regExSearchPattern);
   }
}

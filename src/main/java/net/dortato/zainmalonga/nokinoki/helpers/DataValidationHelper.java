/*
 * Checks phone, email and website text against fixed patterns after trimming surrounding
 * whitespace; each check returns false when there is no match, and a null argument throws.
 */
package net.dortato.zainmalonga.nokinoki.helpers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataValidationHelper {

    public static boolean isValidMobilePhoneNumber(String txtMobile)
    {
        boolean isValid = true;

        // Exactly eight digits: a 0, then a digit from 1 to 7, then six more; "06123456" passes
        // and "6123456" fails.
        String regex = "^0[1234567][0-9]{6}$";

        Pattern pattern = Pattern.compile(regex);

        Matcher matcher = pattern.matcher(txtMobile.trim());

        if (!matcher.matches())
        {
            isValid = false;
        }

        return isValid;
    }

    public static boolean isValidEmailAddress(String txtEmail)
    {
        boolean isValid = true;

        // Only letters and digits are allowed on each side, so dots, hyphens or plus signs are
        // rejected, and the domain must be a single label plus a 2–5 character suffix.
        String regex = "^[a-zA-Z0-9]{2,100}@[a-zA-Z0-9]{3,100}\\.[a-zA-Z0-9]{2,5}$";

        Pattern pattern = Pattern.compile(regex);

        Matcher matcher = pattern.matcher(txtEmail.trim());

        if (!matcher.matches())
        {
            isValid = false;
        }

        return isValid;
    }


    public static boolean isValidWebsite(String txtWebsite)
    {
        boolean isValid = true;

        String regex = "^www\\.[a-zA-Z0-9]{3,26}\\.[a-zA-Z0-9]{2,5}$";

        Pattern pattern = Pattern.compile(regex);

        Matcher matcher = pattern.matcher(txtWebsite.trim());

        if (!matcher.matches())
        {
            isValid = false;
        }

        return isValid;
    }

}

/*
 * Classifies a view as holding sensitive input: a password, card number, person name, postal
 * address, phone number or email. isSensitive is the only public entry. It accepts only TextView
 * instances and runs the private checks in turn through the shared instance, stopping at the first
 * that says yes. Most checks compare the view's input type, while the card and email checks also
 * read the view text through ViewHierarchy.getTextOfView.
 */
package app.input;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import com.facebook.appevents.codeless.internal.ViewHierarchy;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;

import kotlin.text.CharsKt;
import kotlin.text.Regex;

/**
 * Stateless singleton that decides whether a view's input should count as sensitive. Each check
 * returns false when CrashShieldHandler reports the owner as guarded, and on any Throwable.
 */
public final class SensitiveInputChecker {
   /**
    * Single instance through which isSensitive calls the private checks.
    */
   public static final SensitiveInputChecker instance = new SensitiveInputChecker();

   // Luhn checksum over 12 to 19 digits, whitespace ignored
   private boolean isCardNumber(TextView view) {
      boolean guarded = CrashShieldHandler.isObjectCrashing(this);
      boolean result = false;
      if(guarded) {
         return false;
      }

      try {
         String text = ViewHierarchy.getTextOfView(view);
         String digits = new Regex("\\s").replace(text, "");
         int length = digits.length();
         // Text whose length after removing whitespace falls outside 12 to 19 leaves result false.
         if(length >= 12 && length <= 19) {
            int sum = 0;
            boolean doubleDigit = false;
            // Walks from the rightmost digit and doubles every second one, so a doubled digit
            // above 9 becomes its digit sum: 7 gives 14, then 14 % 10 + 1 = 5. For "1000 0000
            // 0008", whitespace removal leaves 12 digits, and the sum is 8 + 2 = 10, so the check
            // passes.
            for(int index = length - 1; index >= 0; index--) {
               char character = digits.charAt(index);
               // Any non-digit that is not whitespace, such as a dash, rejects the text at once.
               if(!Character.isDigit(character)) {
                  return false;
               }

               int digit = CharsKt.digitToInt(character);
               if(doubleDigit) {
                  digit *= 2;
                  if(digit > 9) {
                     digit = digit % 10 + 1;
                  }
               }

               sum += digit;
               doubleDigit = !doubleDigit;
            }

            if(sum % 10 == 0) {
               result = true;
            }
         }

         return result;
      } catch (Throwable e) {
         CrashShieldHandler.handleThrowable(e, this);
         return false;
      }
   }

   private boolean isEmail(TextView view) {
      boolean guarded = CrashShieldHandler.isObjectCrashing(this);
      if(guarded) {
         return false;
      }

      try {
         // An email input type alone is enough. Otherwise the whole text must match
         // Patterns.EMAIL_ADDRESS, since matches() is used rather than find(), and empty text
         // fails.
         if(view.getInputType() == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
            return true;
         }

         CharSequence text = ViewHierarchy.getTextOfView(view);
         if(text == null || text.length() == 0) {
            return false;
         }

         return Patterns.EMAIL_ADDRESS.matcher(text).matches();
      } catch (Throwable e) {
         CrashShieldHandler.handleThrowable(e, this);
         return false;
      }
   }

   private boolean isPassword(TextView view) {
      if(CrashShieldHandler.isObjectCrashing(this)) {
         return false;
      }

      try {
         // The whole input type value is compared with no masking. When it does not equal the
         // password variation, a PasswordTransformationMethod on the view still marks it as a
         // password.
         if(view.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
            return true;
         }

         return view.getTransformationMethod() instanceof PasswordTransformationMethod;
      } catch (Throwable e) {
         CrashShieldHandler.handleThrowable(e, this);
         return false;
      }
   }

   /**
    * Like the phone and postal checks, this uses exact equality on the whole input type, so only a
    * value equal to this constant counts.
    */
   private boolean isPersonName(TextView view) {
      if(CrashShieldHandler.isObjectCrashing(this)) {
         return false;
      }

      try {
         return view.getInputType() == InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
      } catch (Throwable e) {
         CrashShieldHandler.handleThrowable(e, this);
         return false;
      }
   }

   private boolean isPhone(TextView view) {
      if(CrashShieldHandler.isObjectCrashing(this)) {
         return false;
      }

      try {
         return view.getInputType() == InputType.TYPE_CLASS_PHONE;
      } catch (Throwable e) {
         CrashShieldHandler.handleThrowable(e, this);
         return false;
      }
   }

   private boolean isPostalAddress(TextView view) {
      if(CrashShieldHandler.isObjectCrashing(this)) {
         return false;
      }

      try {
         return view.getInputType() == InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS;
      } catch (Throwable e) {
         CrashShieldHandler.handleThrowable(e, this);
         return false;
      }
   }

   public static boolean isSensitive(View view) {
      if(CrashShieldHandler.isObjectCrashing(SensitiveInputChecker.class)) {
         return false;
      }

      try {
         // Anything that is not a TextView, including null, counts as not sensitive.
         if(!(view instanceof TextView)) {
            return false;
         }

         TextView textView = (TextView)view;
         // The || chain stops at the first check that returns true, so later checks, including the
         // email text match, run only when the earlier ones say no.
         return instance.isPassword(textView)
               || instance.isCardNumber(textView)
               || instance.isPersonName(textView)
               || instance.isPostalAddress(textView)
               || instance.isPhone(textView)
               || instance.isEmail(textView);
      } catch (Throwable e) {
         CrashShieldHandler.handleThrowable(e, SensitiveInputChecker.class);
         return false;
      }
   }

   private SensitiveInputChecker() {
   }
}

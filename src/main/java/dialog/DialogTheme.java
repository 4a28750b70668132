package dialog;

/**
 * Colour of the GDPR pages' buttons and links, #RRGGBB or #RGB; GdprProvider sets it from the
 * online parameter GDPR_Control.
 */
public class DialogTheme {
    public static String themeColor = "#4159EB";
}

/*
 * Maps resource ids and numeric codes to display text through one static Android Context, which
 * setContext must install before any lookup. getString is the guarded path: any exception from the
 * lookup, including the one an unset context raises, gives an empty string instead. The order-type
 * and status mappers send each known code to a fixed resource id through getString. Unknown codes
 * fall back either to a literal or to a formatted text built by getFormattedString, which has no
 * such guard.
 */
package com.dorvovik.model;

import android.content.Context;

import com.dorvovik.model.data.Statement;
import com.dorvovik.res.StringIds;

/**
 * Looks up string resources
 */
public final class ResourceStrings {
    /**
     * Shared by every static method; it stays null until setContext runs, and each lookup reads
     * whatever context was installed last.
     */
    private static Context appContext;

    /**
     * Retrieves a string for the given id
     *
     * @param resourceId The resource id
     * @return The resource string or an empty string
     */
    public static String getString(int resourceId) {
        // Starts empty so that a failed lookup returns an empty string rather than null, and
        // callers pass that value on unchanged.
        String resource = "";
        try {
            // Any exception is swallowed here, so a bad id or a missing context shows up only as
            // an empty result.
            resource = appContext.getString(resourceId);
        } catch (Exception e) {
        }
        return resource;
    }

    /**
     * Formats a string
     *
     * @param resourceId The resource id
     * @param params     The parameters
     * @return The formatted string
     */
    public static String getFormattedString(int resourceId,
                                            Object... params) {
        // Unlike getString this call has no catch, so a missing context or an unknown id throws to
        // the caller; the params fill the resource's format placeholders in order.
        return appContext.getString(resourceId, params);
    }

    /**
     * Names the order type of a trade
     *
     * @param stmt The statement
     * @return The order type name
     */
    public static String getOrderTypeName(Statement stmt) {
        String message = "";
        // The order type is carried in the statement's orderType field. Codes 0 to 7 have texts, any
        // other gives "?", and a text may still be empty if its lookup fails.
        int type = stmt.orderType;

        switch (type) {
            case 0:
                message = getString(StringIds.errorText0);
                break;
            case 1:
                message = getString(StringIds.errorText1);
                break;
            case 2:
                message = getString(StringIds.errorText2);
                break;
            case 3:
                message = getString(StringIds.errorText3);
                break;
            case 4:
                message = getString(StringIds.errorText4);
                break;
            case 5:
                message = getString(StringIds.errorText5);
                break;
            case 6:
                message = getString(StringIds.errorText6);
                break;
            case 7:
                message = getString(StringIds.errorText7);
                break;
            default:
                message = "?";
        }

        return message;
    }

    /**
     * Must be called before any lookup; because the field is static, a later call replaces the
     * context for every caller at once.
     */
    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * This wraps the code in a fresh Statement only to reuse getOrderTypeName's mapping. Example: 3
     * gives the errorText3 string and 9 gives "?".
     */
    public static String getOrderTypeName(int type) {
        Statement stmt = new Statement();
        stmt.orderType = type;

        return getOrderTypeName(stmt);
    }


    /**
     * Status codes 0 to 11, 64 to 66 and 128 to 147 each map to their own resource text; codes in
     * the gaps, such as 12 or 100, fall to the default branch.
     */
    public static String getStatusMessage(int status) {
        String message = "";

        switch (status) {

            // The listed cases go through getString, so a failed lookup gives an empty message
            // here rather than an exception.
            case 0:
                message = ResourceStrings.getString(StringIds.statusText0);
                break;

            case 1:
                message = ResourceStrings.getString(StringIds.statusText1);
                break;

            case 2:
                message = ResourceStrings.getString(StringIds.statusText2);
                break;

            case 3:
                message = ResourceStrings.getString(StringIds.statusText3);
                break;

            case 4:
                message = ResourceStrings.getString(StringIds.statusText4);
                break;

            case 5:
                message = ResourceStrings.getString(StringIds.statusText5);
                break;

            case 6:
                message = ResourceStrings.getString(StringIds.statusText6);
                break;

            case 7:
                message = ResourceStrings.getString(StringIds.statusText7);
                break;

            case 8:
                message = ResourceStrings.getString(StringIds.statusText8);
                break;

            case 9:
                message = ResourceStrings.getString(StringIds.statusText9);
                break;

            case 10:
                message = ResourceStrings.getString(StringIds.statusText10);
                break;

            case 11:
                message = ResourceStrings.getString(StringIds.statusText11);
                break;

            case 64:
                message = ResourceStrings.getString(StringIds.statusText64);
                break;

            case 65:
                message = ResourceStrings.getString(StringIds.statusText65);
                break;

            case 66:
                message = ResourceStrings.getString(StringIds.statusText66);
                break;

            case 128:
                message = ResourceStrings.getString(StringIds.statusText128);
                break;

            case 129:
                message = ResourceStrings.getString(StringIds.statusText129);
                break;

            case 130:
                message = ResourceStrings.getString(StringIds.statusText130);
                break;

            case 131:
                message = ResourceStrings.getString(StringIds.statusText131);
                break;

            case 132:
                message = ResourceStrings.getString(StringIds.statusText132);
                break;

            case 133:
                message = ResourceStrings.getString(StringIds.statusText133);
                break;

            case 134:
                message = ResourceStrings.getString(StringIds.statusText134);
                break;

            case 135:
                message = ResourceStrings.getString(StringIds.statusText135);
                break;

            case 136:
                message = ResourceStrings.getString(StringIds.statusText136);
                break;

            case 137:
                message = ResourceStrings.getString(StringIds.statusText137);
                break;

            case 138:
                message = ResourceStrings.getString(StringIds.statusText138);
                break;

            case 139:
                message = ResourceStrings.getString(StringIds.statusText139);
                break;

            case 140:
                message = ResourceStrings.getString(StringIds.statusText140);
                break;

            case 141:
                message = ResourceStrings.getString(StringIds.statusText141);
                break;

            case 142:
                message = ResourceStrings.getString(StringIds.statusText142);
                break;

            case 143:
                message = ResourceStrings.getString(StringIds.statusText143);
                break;

            case 144:
                message = ResourceStrings.getString(StringIds.statusText144);
                break;

            case 145:
                message = ResourceStrings.getString(StringIds.statusText145);
                break;

            case 146:
                message = ResourceStrings.getString(StringIds.statusText146);
                break;

            case 147:
                message = ResourceStrings.getString(StringIds.statusText147);
                break;

            default:
                // Every unlisted code goes through the formatted text with the code as its only
                // argument, so status 12 is passed as 12 into statusTextOther; unlike the listed
                // codes, this path throws if the context is missing.
                message = ResourceStrings.getFormattedString(StringIds.statusTextOther,
                        status);
                break;
        }

        return message;
    }
}

/*
 * Holds shared static constants: a zero integer, string keys, a font asset path, UPI payee values
 * and two fixed strings, with no state or behavior.
 */
package app.misano.recharge.Classes;

public class Constants  {
    public static final int kZero=0;
    public static final String tokenNumber="tokenNumber";
    /**
     * The field name differs from its value, so any lookup by string must use "userType", not
     * "user".
     */
    public static final String user="userType";
    public static final String fontstyle="fonts/open-sans.regular.ttf";
    public static final String acc_array="acc_array";
    public static final String holiday_array="holiday_array";
    public static final String bank_array="bank_array";
    /**
     * These store the short values "phone" and "pass", not their field names.
     */
    public static final String rem_phone_number="phone";
    public static final String rem_password="pass";
    public static final String isRemember="isRemember";


    public static final String authoKey="authoKey";
    public static final String commissionType="commissionType";
    public static final String outletId="outletId";
    public static final String currentBalance="currentBalance";
    public static final String utilityBalance="utilityBalance";
    public static final String companyName="companyName";


    public static final String userId="userId";
    public static final String parentId="parentId";
    public static final String remId="remId";
    public static final String oid="oid";

    /**
     * The UPI payee address and display name are kept here as plain string constants.
     */
    public static final String upiid="upi-payee@ybl";
    public static final String upiname="Example Payee";


    /**
     * Login is a String, not a boolean, so checks must compare it with equals.
     */
    public static final String Login="false";
    public static final String projectKey="Multi";

}

package com.tellatec.WebexpensesUI3.rewrite.dao.enumidentifier;

/**
 * Key names for reading VAT rate fields, in the same style as the category key names.
 */
public class VatRateDaoEi {

    public String getId() {
        String strResultFindColId = "id"; //id

        return strResultFindColId;
    } //end getId

    public String getName() {
        String strResultFindColName = "name"; //name

        return strResultFindColName;
    } //end getName

    public String getRate() {
        String strResultFindColrate = "rate"; //rate

        return strResultFindColrate;
    } //end getRate

    /**
     * Returns "id" like getId, so the key is looked up inside a nested country entry.
     */
    public String getCountryId() {
        String strResultFindColCountry = "id"; //id

        return strResultFindColCountry;
    } //end getCountryId

} //end class

/*
 * Supplies fixed field-name strings for category data, one getter per field, each returning its
 * string literal with no input and no state. getVatRateId and getCountryId both return "id", the
 * same value as getId, so these three getters cannot be told apart by their result.
 */
package com.tellatec.WebexpensesUI3.rewrite.dao.enumidentifier;

public class CategoryDaoEi {
    public String getId() {
        String strResultFindColId = "id"; //id

        return strResultFindColId;
    } //end getId

    public String getName() {
        String strResultFindColName = "name"; //name

        return strResultFindColName;
    } //end getName

    /**
     * Returns the whole key "travelandMileage", which is longer than the local variable's name
     * suggests.
     */
    public String getTravelandMileage() {
        String strResultFindColTraveland = "travelandMileage"; //travelandMileage

        return strResultFindColTraveland;
    } //end getTravelandMileage

    public String getTravel() {
        String strResultFindColTravel = "travel"; //travel

        return strResultFindColTravel;
    } //end getTravel

    public String getPerdiem() {
        String strResultFindColPerdiem = "perdiem"; //perdiem

        return strResultFindColPerdiem;
    } //end getPerdiem

    public String getFixedVat() {
        String strResultFindColFixedVat = "fixedVat"; //fixedVat

        return strResultFindColFixedVat;
    } //end getFixedVat

    /**
     * Returns the bare key "id" rather than a vat-specific name, so any lookup using it reads
     * whatever "id" field is in the object being searched.
     */
    public String getVatRateId() {
        String strResultFindColVatRate = "id"; //id

        return strResultFindColVatRate;
    } //end getVatRateId

    public String getReceiptAvailable() {
        String strResultFindColReceiptAvailable = "receiptAvailable"; //receiptAvailable

        return strResultFindColReceiptAvailable;
    } //end getReceiptAvailable

    /**
     * Like getVatRateId, this yields plain "id", so it only picks out the country's id if it is
     * applied to the country object itself.
     */
    public String getCountryId() {
        String strResultFindColCountry = "id"; //id

        return strResultFindColCountry;
    } //end getCountryId

    public String getSpendLimit() {
        String strResultFindColSpendLimit = "spendLimit"; //spendLimit

        return strResultFindColSpendLimit;
    } //end getSpendLimit

    public String getSpendLimitPerUnit() {
        String strResultFindColSpendLimitUnit = "spendLimitPerUnit"; //spendLimitPerUnit

        return strResultFindColSpendLimitUnit;
    } //end getSpendLimitPerUnit

    public String getPerUnitLabel() {
        String strResultFindColPerUnit = "perUnitLabel"; //perUnitLabel

        return strResultFindColPerUnit;
    } //end getPerUnitLabel

    public String getExtraAttendeeDetails() {
        String strResultFindColExtraAttendee = "extraAttendeeDetails"; //extraAttendeeDetails

        return strResultFindColExtraAttendee;
    } //end getExtraAttendeeDetails

    public String getNegateCategory() {
        String strResultFindColNegate = "negateCategory"; //negateCategory

        return strResultFindColNegate;
    } //end getNegateCategory

} //end class

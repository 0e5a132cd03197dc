/*
 * Holds one company's settings as a mutable bean: numeric settings, Boolean switches, display
 * texts, two currency references, a default client and vendor, and an optional parent company. It
 * has no logic of its own. Every setter stores the given reference unchecked, and every getter
 * returns the stored reference. Fields use wrapper types, so a value never set reads as null,
 * except the Boolean fields initialised to false. Unboxing a null Boolean or Integer from here
 * throws NullPointerException, so callers should check for null first.
 */
package com.tellatec.WebexpensesUI3.rewrite.models;

public class Company {

    /**
     * Integer rather than int, so an unset unit type reads as null instead of 0. The class gives
     * no meaning to particular numbers and accepts any value.
     */
    private Integer distanceUnitType;

    public Integer getDistanceUnitType() {
        return distanceUnitType;
    }

    public void setDistanceUnitType(Integer distanceUnitType) {
        this.distanceUnitType = distanceUnitType;
    }

    /**
     * No default, so this reads null until set. A caller testing it with if
     * (company.getAttachmentsAtClaim()) throws NullPointerException on an unset company.
     */
    private Boolean attachmentsAtClaim;

    public Boolean getAttachmentsAtClaim() {
        return attachmentsAtClaim;
    }

    public void setAttachmentsAtClaim(Boolean attachmentsAtClaim) {
        this.attachmentsAtClaim = attachmentsAtClaim;
    }

    /**
     * Independent of attachmentsAtClaim: setting one never changes the other, so each may be true,
     * false or null on its own.
     */
    private Boolean attachmentsAtClaimItem;

    public Boolean getAttachmentsAtClaimItem() {
        return attachmentsAtClaimItem;
    }

    public void setAttachmentsAtClaimItem(Boolean attachmentsAtClaimItem) {
        this.attachmentsAtClaimItem = attachmentsAtClaimItem;
    }

    /**
     * Stored apart from distanceVerification below. Nothing here ties the two together, so a
     * caller that relies on one implying the other must enforce that itself.
     */
    private Boolean lockDistanceVerification;

    public Boolean getLockDistanceVerification() {
        return lockDistanceVerification;
    }

    public void setLockDistanceVerification(Boolean lockDistanceVerification) {
        this.lockDistanceVerification = lockDistanceVerification;
    }

   private Boolean distanceVerification;

    public Boolean getDistanceVerification() {
        return distanceVerification;
    }

    public void setDistanceVerification(Boolean distanceVerification) {
        this.distanceVerification = distanceVerification;
    }

    private Boolean clientEnabled;

    public Boolean getClientEnabled() {
        return clientEnabled;
    }

    public void setClientEnabled(Boolean clientEnabled) {
        this.clientEnabled = clientEnabled;
    }

    private Boolean vendorEnabled;

    public Boolean getVendorEnabled() {
        return vendorEnabled;
    }

    public void setVendorEnabled(Boolean vendorEnabled) {
        this.vendorEnabled = vendorEnabled;
    }

    private Boolean blockCategoryExceedLimit;

    public Boolean getBlockCategoryExceedLimit() {
        return blockCategoryExceedLimit;
    }

    public void setBlockCategoryExceedLimit(Boolean blockCategoryExceedLimit) {
        this.blockCategoryExceedLimit = blockCategoryExceedLimit;
    }

    /**
     * Two separate Currency references. They may point to the same object, to different ones, or
     * be null, and this class never compares or copies them.
     */
    private Currency currencyByDefaultCurrency;

    public Currency getCurrencyByDefaultCurrency() {
        return currencyByDefaultCurrency;
    }

    public void setCurrencyByDefaultCurrency(Currency currencyByDefaultCurrency) {
        this.currencyByDefaultCurrency = currencyByDefaultCurrency;
    }

    /**
     * MasterData keeps its own baseCurrency and defaultCurrency fields, and changing the reference
     * here does not update those.
     */
    private Currency currencyByBaseCurrency;

    public Currency getCurrencyByBaseCurrency() {
        return currencyByBaseCurrency;
    }

    public void setCurrencyByBaseCurrency(Currency currencyByBaseCurrency) {
        this.currencyByBaseCurrency = currencyByBaseCurrency;
    }

    private Boolean cascadeVatRate;

    public Boolean getCascadeVatRate() {
        return cascadeVatRate;
    }

    public void setCascadeVatRate(Boolean cascadeVatRate) {
        this.cascadeVatRate = cascadeVatRate;
    }

    /**
     * Points to another Company of the same type, forming a chain of parents. The setter accepts
     * any instance, including this one, so code walking the chain upwards must stop on null and
     * guard against loops itself.
     */
    private Company parentCompany;

    public Company getParentCompany() {
        return parentCompany;
    }

    public void setParentCompany(Company parentCompany) {
        this.parentCompany = parentCompany;
    }

    /**
     * Boxed Long, so a company not yet given an identifier returns null rather than 0.
     */
    private Long id;

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The flags from here through vatOnMileage start as false, so their getters return false
     * rather than null until a setter runs. A setter may still store null explicitly.
     */
    private Boolean accountsEditAllEnabled = false;
    private Boolean approverEditEnabled = false;
    private Boolean autoApproval = false;
    /**
     * defaultClient and defaultVendor have no initialiser. Nothing here checks them against
     * clientEnabled or vendorEnabled.
     */
    private Client defaultClient;
    private Vendor defaultVendor;
    private Boolean blockCategoryReceipt = false;
    private Boolean egonZedner = false;
    private Boolean invoiceProcessingEnabled = false;
    private Boolean isbtCompany = false;
    private Boolean isFreeVersion = false;
    private Boolean issageCompany = false;
    private Boolean lineItemApproveEnabled = false;
    private Boolean multiApproverEnabled = false;
    private Boolean offlineClient = false;
    private Boolean offsetMileageDeductionEnabled = false;
    private Boolean pettyCashEnabled = false;
    private Boolean vatOnMileage = false;
    /**
     * From here on the fields have no initialiser. vehicleDutyofCareEnabled, isPrivateVehicle,
     * splitItemEnabled, duplicateCheckEnabled and the four text fields all read null until set.
     */
    private Boolean vehicleDutyofCareEnabled;
    private String dutyCareStatement;
    private Boolean isPrivateVehicle;
    private String privateVehicleText;
    private String companyVehicleText;
    private Boolean splitItemEnabled;
    private String textDisplay;
    private Boolean duplicateCheckEnabled;

    public Boolean getDuplicateCheckEnabled() {
        return duplicateCheckEnabled;
    }

    public void setDuplicateCheckEnabled(Boolean duplicateCheckEnabled) {
        this.duplicateCheckEnabled = duplicateCheckEnabled;
    }
    public String getTextDisplay() {
        return textDisplay;
    }

    public void setTextDisplay(String textDisplay) {
        this.textDisplay = textDisplay;
    }


    public Boolean getSplitItemEnabled() {
        return splitItemEnabled;
    }

    public void setSplitItemEnabled(Boolean splitItemEnabled) {
        this.splitItemEnabled = splitItemEnabled;
    }

    public String getCompanyVehicleText() {
        return companyVehicleText;
    }

    public void setCompanyVehicleText(String companyVehicleText) {
        this.companyVehicleText = companyVehicleText;
    }

    public String getPrivateVehicleText() {
        return privateVehicleText;
    }

    public void setPrivateVehicleText(String privateVehicleText) {
        this.privateVehicleText = privateVehicleText;
    }

    /**
     * The getter keeps the "is" prefix inside a get name. Under JavaBeans naming the property is
     * therefore isPrivateVehicle, not privateVehicle, and tools following that convention see that
     * name.
     */
    public Boolean getIsPrivateVehicle() {
        return isPrivateVehicle;
    }

    public void setIsPrivateVehicle(Boolean isPrivateVehicle) {
        this.isPrivateVehicle = isPrivateVehicle;
    }

    public String getDutyCareStatement() {
        return dutyCareStatement;
    }

    public void setDutyCareStatement(String dutyCareStatement) {
        this.dutyCareStatement = dutyCareStatement;
    }

    public Boolean getVehicleDutyofCareEnabled() {
        return vehicleDutyofCareEnabled;
    }

    public void setVehicleDutyofCareEnabled(Boolean vehicleDutyofCareEnabled) {
        this.vehicleDutyofCareEnabled = vehicleDutyofCareEnabled;
    }

    public Boolean getVatOnMileage() {
        return vatOnMileage;
    }

    public void setVatOnMileage(Boolean vatOnMileage) {
        this.vatOnMileage = vatOnMileage;
    }

    public Boolean getPettyCashEnabled() {
        return pettyCashEnabled;
    }

    public void setPettyCashEnabled(Boolean pettyCashEnabled) {
        this.pettyCashEnabled = pettyCashEnabled;
    }

    public Boolean getOffsetMileageDeductionEnabled() {
        return offsetMileageDeductionEnabled;
    }

    public void setOffsetMileageDeductionEnabled(Boolean offsetMileageDeductionEnabled) {
        this.offsetMileageDeductionEnabled = offsetMileageDeductionEnabled;
    }

    public Boolean getOfflineClient() {
        return offlineClient;
    }

    public void setOfflineClient(Boolean offlineClient) {
        this.offlineClient = offlineClient;
    }

    public Boolean getMultiApproverEnabled() {
        return multiApproverEnabled;
    }

    public void setMultiApproverEnabled(Boolean multiApproverEnabled) {
        this.multiApproverEnabled = multiApproverEnabled;
    }

    public Boolean getLineItemApproveEnabled() {
        return lineItemApproveEnabled;
    }

    public void setLineItemApproveEnabled(Boolean lineItemApproveEnabled) {
        this.lineItemApproveEnabled = lineItemApproveEnabled;
    }

    public Boolean getIssageCompany() {
        return issageCompany;
    }

    public void setIssageCompany(Boolean issageCompany) {
        this.issageCompany = issageCompany;
    }

    /**
     * Same naming pattern: the JavaBeans property derived from this getter is isFreeVersion.
     */
    public Boolean getIsFreeVersion() {
        return isFreeVersion;
    }

    public void setIsFreeVersion(Boolean isFreeVersion) {
        this.isFreeVersion = isFreeVersion;
    }

    public Boolean getIsbtCompany() {
        return isbtCompany;
    }

    public void setIsbtCompany(Boolean isbtCompany) {
        this.isbtCompany = isbtCompany;
    }

    public Boolean getInvoiceProcessingEnabled() {
        return invoiceProcessingEnabled;
    }

    public void setInvoiceProcessingEnabled(Boolean invoiceProcessingEnabled) {
        this.invoiceProcessingEnabled = invoiceProcessingEnabled;
    }

    public Boolean getEgonZedner() {
        return egonZedner;
    }

    public void setEgonZedner(Boolean egonZedner) {
        this.egonZedner = egonZedner;
    }

    public Boolean getBlockCategoryReceipt() {
        return blockCategoryReceipt;
    }

    public void setBlockCategoryReceipt(Boolean blockCategoryReceipt) {
        this.blockCategoryReceipt = blockCategoryReceipt;
    }

    public Boolean getAutoApproval() {
        return autoApproval;
    }

    public void setAutoApproval(Boolean autoApproval) {
        this.autoApproval = autoApproval;
    }

    public Boolean getApproverEditEnabled() {
        return approverEditEnabled;
    }

    public void setApproverEditEnabled(Boolean approverEditEnabled) {
        this.approverEditEnabled = approverEditEnabled;
    }

    public Vendor getDefaultVendor() {
        return defaultVendor;
    }

    public void setDefaultVendor(Vendor defaultVendor) {
        this.defaultVendor = defaultVendor;
    }

    public Client getDefaultClient() {
        return defaultClient;
    }

    public void setDefaultClient(Client defaultClient) {
        this.defaultClient = defaultClient;
    }

    public Boolean getAccountsEditAllEnabled() {
        return accountsEditAllEnabled;
    }

    public void setAccountsEditAllEnabled(Boolean accountsEditAllEnabled) {
        this.accountsEditAllEnabled = accountsEditAllEnabled;
    }

    /**
     * Boxed Integer with no default. The class does not restrict which numbers are valid, and an
     * unset value reads null.
     */
    private Integer approvingRoute;

    public Integer getApprovingRoute() {
        return approvingRoute;
    }

    public void setApprovingRoute(Integer approvingRoute) {
        this.approvingRoute = approvingRoute;
    }
}

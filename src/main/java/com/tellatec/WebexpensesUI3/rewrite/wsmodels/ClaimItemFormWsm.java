/*
 * Carries the fields of one claim item for sending to the web service, nested in
 * ClaimAndClaimItemFormWsm under its header. It is a plain bean: getters and setters only read and
 * write fields, with no checks, defaults or conversions, and setters keep passed lists by
 * reference. Every field is a wrapper or reference type, so each may be null when not set. The
 * Boolean flags therefore have three states: true, false or unset.
 */
package com.tellatec.WebexpensesUI3.rewrite.wsmodels;

import java.util.List;

public class ClaimItemFormWsm {
	private Long id;
	private Long countryId;
	/**
	 * The field is named CategoryId with a capital C; a field-based serializer such as Gson with
	 * default naming writes this key as CategoryId, not categoryId, even though the accessors read
	 * getCategoryId and setCategoryId.
	 */
	private Long CategoryId;
	/**
	 * The expense date is a Long number here, unlike the header's defaultExpensesDate, which is a
	 * Date.
	 */
	private Long expenseDate;
	/**
	 * amount, fxRate and amendFxRate are Doubles, so they hold binary floating-point values; no
	 * rounding is applied anywhere in this class.
	 */
	private Double amount;
	private Long currencyId;
	private Double fxRate;
	private String description;
	private Long clientId;
	private Long subClientId;
	private Long vendorId;
	private Double vatRate;
	private Double vatAmount;
	private Long vatRateId;
	private String travelFrom;
	private String travelTo;
	private String travelVia;
	private Boolean returnJourney;
	/**
	 * numberofMileageUnits and distance are Doubles, while noOfSpentUnits below is an Integer; the
	 * lower-case o in numberof carries through to the accessors and to field-named keys.
	 */
	private Double numberofMileageUnits;
	private Double distance;
	private Boolean hasClaimItemAttachment;
	private Integer noOfSpentUnits;
	private String source;
	private Boolean fxRateExchange;
	private Double amendFxRate;
	private Boolean deleted;
	private Boolean draft;

	/**
	 * These three fields sit on the item, and nothing in this class ties them to the header's
	 * approverId and accountsClerkId.
	 */
	private Long userByApprover;
	private Long userByAccountsClerk;
	private Boolean clientApprovalEnabled;

	/**
	 * dateModified and mobileId use the same Long types and names as in the header form and
	 * DateModelWsm.
	 */
	private Long dateModified;
	private Long mobileId;

	/**
	 * Child collections typed by ReceiptModelWsm, AttendeeWsm and SplitItemFormWsm; each list may
	 * be null rather than empty when not set.
	 */
	private List<ReceiptModelWsm> receipts;
	private List<AttendeeWsm> attendees;
	private List<SplitItemFormWsm> splitItemList;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getCountryId() {
		return countryId;
	}

	public void setCountryId(Long countryId) {
		this.countryId = countryId;
	}

	public Long getCategoryId() {
		return CategoryId;
	}

	public void setCategoryId(Long categoryId) {
		// No this. prefix is needed because the field CategoryId and the parameter categoryId
		// differ in case, so the parameter does not shadow the field.
		CategoryId = categoryId;
	}

	public Long getExpenseDate() {
		return expenseDate;
	}

	public void setExpenseDate(Long expenseDate) {
		this.expenseDate = expenseDate;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public Long getCurrencyId() {
		return currencyId;
	}

	public void setCurrencyId(Long currencyId) {
		this.currencyId = currencyId;
	}

	public Double getFxRate() {
		return fxRate;
	}

	public void setFxRate(Double fxRate) {
		this.fxRate = fxRate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getClientId() {
		return clientId;
	}

	public void setClientId(Long clientId) {
		this.clientId = clientId;
	}

	public Long getSubClientId() {
		return subClientId;
	}

	public void setSubClientId(Long subClientId) {
		this.subClientId = subClientId;
	}

	public Long getVendorId() {
		return vendorId;
	}

	public void setVendorId(Long vendorId) {
		this.vendorId = vendorId;
	}

	public Double getVatRate() {
		return vatRate;
	}

	public void setVatRate(Double vatRate) {
		this.vatRate = vatRate;
	}

	public Double getVatAmount() {
		return vatAmount;
	}

	public void setVatAmount(Double vatAmount) {
		this.vatAmount = vatAmount;
	}

	public Long getVatRateId() {
		return vatRateId;
	}

	public void setVatRateId(Long vatRateId) {
		this.vatRateId = vatRateId;
	}

	public String getTravelFrom() {
		return travelFrom;
	}

	public void setTravelFrom(String travelFrom) {
		this.travelFrom = travelFrom;
	}

	public String getTravelTo() {
		return travelTo;
	}

	public void setTravelTo(String travelTo) {
		this.travelTo = travelTo;
	}

	public String getTravelVia() {
		return travelVia;
	}

	public void setTravelVia(String travelVia) {
		this.travelVia = travelVia;
	}

	public Boolean getReturnJourney() {
		return returnJourney;
	}

	public void setReturnJourney(Boolean returnJourney) {
		this.returnJourney = returnJourney;
	}

	public Double getNumberofMileageUnits() {
		return numberofMileageUnits;
	}

	public void setNumberofMileageUnits(Double numberofMileageUnits) {
		this.numberofMileageUnits = numberofMileageUnits;
	}

	public Double getDistance() {
		return distance;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}

	public Boolean getHasClaimItemAttachment() {
		return hasClaimItemAttachment;
	}

	public void setHasClaimItemAttachment(Boolean hasClaimItemAttachment) {
		this.hasClaimItemAttachment = hasClaimItemAttachment;
	}

	public Long getDateModified() {
		return dateModified;
	}

	public void setDateModified(Long dateModified) {
		this.dateModified = dateModified;
	}

	public Long getMobileId() {
		return mobileId;
	}

	public void setMobileId(Long mobileId) {
		this.mobileId = mobileId;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public Double getAmendFxRate() {
		return amendFxRate;
	}

	public void setAmendFxRate(Double amendFxRate) {
		this.amendFxRate = amendFxRate;
	}

	public Boolean getFxRateExchange() {
		return fxRateExchange;
	}

	public void setFxRateExchange(Boolean fxRateExchange) {
		this.fxRateExchange = fxRateExchange;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public List<ReceiptModelWsm> getReceipts() {
		return receipts;
	}

	public void setReceipts(List<ReceiptModelWsm> receipts) {
		this.receipts = receipts;
	}

	public List<AttendeeWsm> getAttendees() {
		return attendees;
	}

	public void setAttendees(List<AttendeeWsm> attendees) {
		this.attendees = attendees;
	}

	public List<SplitItemFormWsm> getSplitItemList() {
		return splitItemList;
	}

	public void setSplitItemList(List<SplitItemFormWsm> splitItemList) {
		this.splitItemList = splitItemList;
	}

	public Integer getNoOfSpentUnits() {
		return noOfSpentUnits;
	}

	public void setNoOfSpentUnits(Integer noOfSpentUnits) {
		this.noOfSpentUnits = noOfSpentUnits;
	}

	public Boolean getDraft() {
		return draft;
	}

	public void setDraft(Boolean draft) {
		this.draft = draft;
	}

	public Long getUserByApprover() {
		return userByApprover;
	}

	public void setUserByApprover(Long userByApprover) {
		this.userByApprover = userByApprover;
	}

	public Long getUserByAccountsClerk() {
		return userByAccountsClerk;
	}

	public void setUserByAccountsClerk(Long userByAccountsClerk) {
		this.userByAccountsClerk = userByAccountsClerk;
	}

	public Boolean getClientApprovalEnabled() {
		return clientApprovalEnabled;
	}

	public void setClientApprovalEnabled(Boolean clientApprovalEnabled) {
		this.clientApprovalEnabled = clientApprovalEnabled;
	}

}

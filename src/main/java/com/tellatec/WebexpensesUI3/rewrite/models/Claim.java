/*
 * Models an expense claim header: the users acting as claimant, approver and accounts clerk, the
 * owning company, the cost centre, several date strings, the amount, the status key and the
 * claim's items. It extends ReceiverWsm and adds only plain fields with getters and setters.
 * Amounts, dates and flags such as hasAttachments are strings that this class never parses. The
 * item set starts empty, so getClaimItems returns a non-null set until setClaimItems stores null.
 * No value is derived from another: the claim amount is not recomputed from its items.
 */
package com.tellatec.WebexpensesUI3.rewrite.models;

import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ReceiverWsm;

import java.util.HashSet;
import java.util.Set;

/**
 * Model class for a Claim object.<br>
 */
public class Claim extends ReceiverWsm {

	/**
	 * Field 'id' (Table 'claim')
	 */
	private String id;
    /**
     * Field 'accountsClerk' (Table 'claim')
     */
    private User accountsClerk;
    /**
     * Field 'amount' (Table 'claim')
     */
	private String amount;
    /**
     * Field 'approver' (Table 'claim')
     */
	private User approver;
    /**
     * Field 'claimNumber' (Table 'claim')
     */
	private String claimNumber;
    /**
     * Field 'claimStatusKey' (Table 'claim')
     */
	private String claimStatusKey;
    /**
     * Field 'claimant' (Table 'claim')
     */
	private User claimant;
	/**
	 * Field 'claimItems' (Table 'claim')
	 */
	private Set<ClaimItem> claimItems = new HashSet<>(0);
    /**
     * Field 'company' (Table 'claim')
     */
    private Company owner;
    /**
     * Field 'costCenter' (Table 'claim')
     */
	private CostCenter costCenter;
    /**
     * Field 'dateApproved' (Table 'claim')
     */
	private String dateApproved;
    /**
     * Field 'dateCreated' (Table 'claim')
     */
	private String dateCreated;
    /**
     * Field 'dateModified' (Table 'claim')
     */
	private String dateModified;
    /**
     * Field 'datePaid' (Table 'claim')
     */
	private String datePaid;
    /**
     * Field 'dateRejected' (Table 'claim')
     */
    private String dateRejected;
    /**
     * Field 'dateSubmitted' (Table 'claim')
     */
    private String dateSubmitted;
    /**
     * Field 'description' (Table 'claim')
     */
	private String description;
    /**
     * Field 'hasAttachments' (Table 'claim')
     */
	private String hasAttachments;
    /**
     * Field 'limitExceeded' (Table 'claim')
     */
    private Boolean limitExceeded;
    /**
     * Field 'name' (Table 'claim')
     */
	private String name;

	/**
	 * The claimant, approver and accounts clerk are independent User references, and nothing here
	 * stops the same user from filling more than one of these roles.
	 */
	public User getAccountsClerk() {
		return accountsClerk;
	}

	public void setAccountsClerk(User accountsClerk) {
		this.accountsClerk = accountsClerk;
	}

	/**
	 * Every date on the claim is a plain string stored without parsing or format checks, so
	 * ordering or comparing dates is left to the caller.
	 */
	public String getDateSubmitted() {
		return dateSubmitted;
	}

	public void setDateSubmitted(String dateSubmitted) {
		this.dateSubmitted = dateSubmitted;
	}

	public String getDatePaid() {
		return datePaid;
	}

	public void setDatePaid(String datePaid) {
		this.datePaid = datePaid;
	}

	public User getApprover() {
		return approver;
	}

	public void setApprover(User approver) {
		this.approver = approver;
	}

	public CostCenter getCostCenter() {
		return costCenter;
	}

	public void setCostCenter(CostCenter costCenter) {
		this.costCenter = costCenter;
	}

	public String getDateRejected() {
		return dateRejected;
	}

	public void setDateRejected(String dateRejected) {
		this.dateRejected = dateRejected;
	}

	/**
	 * The claim id is a String here, unlike the Long id used by Category.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The amount is a string and is not kept in step with claimItems; changing items leaves it
	 * unchanged, and any arithmetic needs the caller to parse it first.
	 */
	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Attachment presence is kept as a string, not a Boolean, and is stored exactly as given.
	 */
	public String getHasAttachments() {
		return hasAttachments;
	}

	public void setHasAttachments(String hasAttachments) {
		this.hasAttachments = hasAttachments;
	}

	public String getDateApproved() {
		return dateApproved;
	}

	public void setDateApproved(String dateApproved) {
		this.dateApproved = dateApproved;
	}

	public String getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(String dateCreated) {
		this.dateCreated = dateCreated;
	}

	/**
	 * The status is held as a string key; comparisons must use equals rather than ==.
	 */
	public String getClaimStatusKey() {
		return claimStatusKey;
	}

	public void setClaimStatusKey(String claimStatusKey) {
		this.claimStatusKey = claimStatusKey;
	}

	public String getClaimNumber() {
		return claimNumber;
	}

	public void setClaimNumber(String claimNumber) {
		this.claimNumber = claimNumber;
	}

	public String getDateModified() {
		return dateModified;
	}

	public void setDateModified(String dateModified) {
		this.dateModified = dateModified;
	}

	/**
	 * Returns the live set, not a copy, so adding or removing items through it changes this claim
	 * directly.
	 */
	public Set<ClaimItem> getClaimItems() {
		return claimItems;
	}

	/**
	 * Replaces the whole set with the caller's reference; passing null removes the empty-set
	 * default, so later getClaimItems calls return null.
	 */
	public void setClaimItems(Set<ClaimItem> claimItems) {
		this.claimItems = claimItems;
	}

	public User getClaimant() {
		return claimant;
	}

	public void setClaimant(User claimant) {
		this.claimant = claimant;
	}

    /**
     * A Boolean that is null until set; unboxing it without a null check throws
     * NullPointerException.
     */
    public Boolean getLimitExceeded() {
        return limitExceeded;
    }

    public void setLimitExceeded(Boolean limitExceeded) {
        this.limitExceeded = limitExceeded;
    }

    /**
     * The owner property is backed by the field documented as the claim's 'company' column.
     */
    public Company getOwner() {
        return owner;
    }

    public void setOwner(Company owner) {
        this.owner = owner;
    }
}

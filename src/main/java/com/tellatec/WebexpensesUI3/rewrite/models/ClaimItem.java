/*
 * Models one expense line of a claim: category, vendor, client and sub-client, currency, amount,
 * VAT, country, the approver and accounts-clerk users, attendees, and split items that are
 * themselves ClaimItem objects, so an item can form a tree. It extends ReceiverWsm and adds only
 * plain fields with getters and setters, none of which validate or derive values. Amounts, rates,
 * unit counts and dates are strings that callers must parse. splitItems starts as an empty
 * HashSet, but attendees stays null until setAttendees is called.
 */
package com.tellatec.WebexpensesUI3.rewrite.models;

import com.tellatec.WebexpensesUI3.rewrite.wsmodels.AttendeeWsm;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ReceiverWsm;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Data model for 'claimItem'.<br>
 * splitItems starts as an empty set; attendees is not assigned until set.<br>
 */
public class ClaimItem extends ReceiverWsm {

	/**
	 * Field 'id' (Table 'claimItem')
	 */
	private String id;
    /**
     * Field 'itemNumber' (Table 'claimItem')
     */
	private String itemNumber;
	/**
	 * Field 'category' (Table 'claimItem')
	 */	
	private Category category;
    /**
     * Field 'vendor' (Table 'claimItem')
     */
	private Vendor vendor;
    /**
     * Field 'clientByClient' (Table 'claimItem')
     */
	private Client clientByClient;
    /**
     * Field 'description' (Table 'claimItem')
     */
	private String description;
    /**
     * Field 'hasAttachments' (Table 'claimItem')
     */
	private String hasAttachments;
    /**
     * Field 'expenseDate' (Table 'claimItem')
     */
	private String expenseDate;
    /**
     * Field 'clientBySubClient' (Table 'claimItem')
     */
	private Client clientBySubClient;
    /**
     * Field 'currency' (Table 'claimItem')
     */
	private Currency currency;
    /**
     * Field 'amount' (Table 'claimItem')
     */
	private String amount;
    /**
     * Field 'userByApprover' (Table 'claimItem')
     */
	private User userByApprover;
    /**
     * Field 'userByAccountsClerk' (Table 'claimItem')
     */
	private User userByAccountsClerk;
    /**
     * Field 'vatRateId' (Table 'claimItem')
     */
	private VatRate vatRateId;
    /**
     * Field 'country' (Table 'claimItem')
     */
	private Country country;
    /**
     * Field 'dateModified' (Table 'claimItem')
     */
	private String dateModified;
    /**
     * Field 'fxRate' (Table 'claimItem')
     */
	private String fxRate;
    /**
     * Field 'vatAmount' (Table 'claimItem')
     */
	private String vatAmount;
	/**
	 * Field 'attendees' (Table 'claimItem')
	 */	
	private List<AttendeeWsm> attendees;
	/**
	 * Field 'splitItems' (Table 'claimItem')
	 */	
	private Set<ClaimItem> splitItems = new HashSet<ClaimItem>(0);
    /**
     * Field 'limitExceeded' (Table 'claimItem')
     */
    private Boolean limitExceeded;
    /**
     * Field 'splitItemNumber' (Table 'claimItem')
     */
	private Long splitItemNumber;
    /**
     * Field 'vatAmountValue' (Table 'claimItem')
     */
    private String vatAmountValue;
    /**
     * Field 'deleted' (Table 'claimItem')
     */
    private Boolean deleted;
    /**
     * Field 'numberofSpentUnits' (Table 'claimItem')
     */
    private String numberofSpentUnits;
    /**
     * Field 'clientApprovalEnabled' (Table 'claimItem')
     */
    private String clientApprovalEnabled;


    /**
     * Field 'numberofMileageUnits' (Table 'claimItem')
     */
    private String numberofMileageUnits;

    /**
     * The mileage unit count is a string, separate from the spent unit count, and neither field is
     * checked against the other.
     */
    public String getNumberofMileageUnits() {
        return numberofMileageUnits;
    }

    public void setNumberofMileageUnits(String numberofMileageUnits) {
        this.numberofMileageUnits = numberofMileageUnits;
    }

    /**
     * The amount is a string; vatAmount, vatAmountValue and fxRate are also separate strings, and
     * none of them is computed from another here.
     */
    public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns the stored Category reference, so the category's flags and limits are read through
	 * this shared object rather than copied into the item.
	 */
	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	public Vendor getVendor() {
		return vendor;
	}

	public void setVendor(Vendor vendor) {
		this.vendor = vendor;
	}

	/**
	 * Client and sub-client are two independent Client references; nothing checks that they are
	 * related or distinct.
	 */
	public Client getClientByClient() {
		return clientByClient;
	}

	public void setClientByClient(Client clientByClient) {
		this.clientByClient = clientByClient;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getHasAttachments() {
		return hasAttachments;
	}

	public void setHasAttachments(String hasAttachments) {
		this.hasAttachments = hasAttachments;
	}

	public String getExpenseDate() {
		return expenseDate;
	}

	public void setExpenseDate(String expenseDate) {
		this.expenseDate = expenseDate;
	}

	public Client getClientBySubClient() {
		return clientBySubClient;
	}

	public void setClientBySubClient(Client clientBySubClient) {
		this.clientBySubClient = clientBySubClient;
	}

	public Currency getCurrency() {
		return currency;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}	

	/**
	 * The modified date is a string with no format enforced; comparing it with a claim's
	 * dateModified is left to callers.
	 */
	public String getDateModified() {
		return dateModified;
	}

	public void setDateModified(String dateModified) {
		this.dateModified = dateModified;
	}

	public String getFxRate() {
		return fxRate;
	}

	public void setFxRate(String fxRate) {
		this.fxRate = fxRate;
	}

	/**
	 * Despite its name, this returns a whole VatRate object, not an identifier value.
	 */
	public VatRate getVatRateId() {
		return vatRateId;
	}

	public void setVatRateId(VatRate vatRateId) {
		this.vatRateId = vatRateId;
	}

    public String getVatAmount() {
		return vatAmount;
	}

	public void setVatAmount(String vatAmount) {
		this.vatAmount = vatAmount;
	}

	/**
	 * Returns null unless setAttendees was called, so callers iterating attendees must check for
	 * null first.
	 */
	public List<AttendeeWsm> getAttendees() {
		return attendees;
	}

	public void setAttendees(List<AttendeeWsm> attendees) {
		this.attendees = attendees;
	}

    /**
     * A Boolean that is null until set; it is stored as given and is not worked out from the
     * category's spend limit.
     */
    public Boolean getLimitExceeded() {
        return limitExceeded;
    }

    public void setLimitExceeded(Boolean limitExceeded) {
        this.limitExceeded = limitExceeded;
    }

    /**
     * A Long that is null on items never numbered as splits; it is set independently of membership
     * in any splitItems set.
     */
    public Long getSplitItemNumber() {
        return splitItemNumber;
    }

    public void setSplitItemNumber(Long splitItemNumber) {
        this.splitItemNumber = splitItemNumber;
    }

    public String getVatAmountValue() {
        return vatAmountValue;
    }

    public void setVatAmountValue(String vatAmountValue) {
        this.vatAmountValue = vatAmountValue;
    }

    public String getItemNumber() {
        return itemNumber;
    }

    public void setItemNumber(String itemNumber) {
        this.itemNumber = itemNumber;
    }

    /**
     * Marking an item deleted only sets this flag; it stays in any claim or parent splitItems set
     * that holds it.
     */
    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Returns the live set, not a copy; each element may have splitItems of its own, and nothing
     * here stops an item from appearing inside its own subtree, so recursive walks rely on callers
     * keeping the tree acyclic.
     */
    public Set<ClaimItem> getSplitItems() {
        return splitItems;
    }

    /**
     * Replaces the set with the caller's reference; passing null makes getSplitItems return null
     * from then on.
     */
    public void setSplitItems(Set<ClaimItem> splitItems) {
        this.splitItems = splitItems;
    }

    public String getNumberofSpentUnits() {
        return numberofSpentUnits;
    }

    public void setNumberofSpentUnits(String numberofSpentUnits) {
        this.numberofSpentUnits = numberofSpentUnits;
    }

    /**
     * Client approval is a string setting, not a Boolean, stored exactly as given.
     */
    public String getClientApprovalEnabled() {
        return clientApprovalEnabled;
    }

    public void setClientApprovalEnabled(String clientApprovalEnabled) {
        this.clientApprovalEnabled = clientApprovalEnabled;
    }

    /**
     * Approver and accounts clerk are separate User references kept per item, independent of the
     * users set on the owning claim.
     */
    public User getUserByApprover() {
        return userByApprover;
    }

    public void setUserByApprover(User userByApprover) {
        this.userByApprover = userByApprover;
    }

    public User getUserByAccountsClerk() {
        return userByAccountsClerk;
    }

    public void setUserByAccountsClerk(User userByAccountsClerk) {
        this.userByAccountsClerk = userByAccountsClerk;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }
}

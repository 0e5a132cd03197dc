/*
 * Holds one expense category's settings as a mutable bean with no behaviour beyond plain getters
 * and setters. Each setter stores its argument as given, with no validation, and each getter hands
 * back the stored value or reference. Flags and numbers use wrapper types (Boolean, Double, Long),
 * so any of them can be null when never set. VAT rate, country and company are held as references
 * to other model objects, not as ids.
 */
package com.tellatec.WebexpensesUI3.rewrite.models;

/**
 * Data model for 'category'.<br>
 */
public class Category {

    /**
     * Field 'id' (Table 'category')
     */
    private Long id;
    /**
     * Field 'name' (Table 'category')
     */
    private String name;
    /**
     * Field 'travelandmileage' (Table 'category')
     */
    private Boolean travelandMileage;
    /**
     * Field 'travel' (Table 'category')
     */
    private Boolean travel;
    /**
     * Field 'perdiem' (Table 'category')
     */
    private Boolean perdiem;
    /**
     * Field 'fixedVat' (Table 'category')
     */
    private Boolean fixedVat;
    /**
     * Field 'vatRate' (Table 'category')
     */
    private VatRate vatRate;
    /**
     * Field 'receiptAvailable' (Table 'category')
     */
    private String receiptAvailable;
    /**
     * Field 'country' (Table 'category')
     */
    private Country country;
    /**
     * Field 'spendLimit' (Table 'category')
     */
    private Double spendLimit;
    /**
     * Field 'spendLimitPerUnit' (Table 'category')
     */
    private Boolean spendLimitPerUnit;
    /**
     * Field 'company' (Table 'category')
     */
    private Company company;
    /**
     * Field 'perUnitLabel' (Table 'category')
     */
    private String perUnitLabel;
    /**
     * Field 'attendeeOption' (Table 'category')
     */
    private Long attendeeOption;
    /**
     * Field 'extraAttendeeDetails' (Table 'category')
     */
    private Boolean extraAttendeeDetails;
    /**
     * Field 'negateCategory' (Table 'category')
     */
    private Boolean negateCategory;

	/**
	 * The Long id stays null until setId is called, so a category built in code has no identity
	 * until one is assigned.
	 */
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns a Boolean that is null when never set; using it directly in an if or a ! unboxes it
	 * and throws NullPointerException in that case, so callers must test for null first or compare
	 * with Boolean.TRUE.
	 */
	public Boolean getTravelandMileage() {
		return travelandMileage;
	}

	public void setTravelandMileage(Boolean travelandMileage) {
		this.travelandMileage = travelandMileage;
	}

	public Boolean getTravel() {
		return travel;
	}

	public void setTravel(Boolean travel) {
		this.travel = travel;
	}

	public Boolean getPerdiem() {
		return perdiem;
	}

	public void setPerdiem(Boolean perdiem) {
		this.perdiem = perdiem;
	}

	public Boolean getFixedVat() {
		return fixedVat;
	}

	public void setFixedVat(Boolean fixedVat) {
		this.fixedVat = fixedVat;
	}

	/**
	 * Returns the stored VatRate reference itself, not a copy, so changes made through it are seen
	 * by every holder of this category.
	 */
	public VatRate getVatRate() {
		return vatRate;
	}

	public void setVatRate(VatRate vatRate) {
		this.vatRate = vatRate;
	}

	/**
	 * The receipt setting is kept as free text, not a flag, and is stored exactly as given.
	 */
	public String getReceiptAvailable() {
		return receiptAvailable;
	}

	public void setReceiptAvailable(String receiptAvailable) {
		this.receiptAvailable = receiptAvailable;
	}

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    /**
     * The limit is a Double that may be null; no range check is made, so zero or negative values
     * are stored as given.
     */
    public Double getSpendLimit() {
        return spendLimit;
    }

    public void setSpendLimit(Double spendLimit) {
        this.spendLimit = spendLimit;
    }

    /**
     * The per-unit flag and the per-unit label are separate fields, and setting one does not
     * change the other.
     */
    public Boolean getSpendLimitPerUnit() {
        return spendLimitPerUnit;
    }

    public void setSpendLimitPerUnit(Boolean spendLimitPerUnit) {
        this.spendLimitPerUnit = spendLimitPerUnit;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public String getPerUnitLabel() {
        return perUnitLabel;
    }

    public void setPerUnitLabel(String perUnitLabel) {
        this.perUnitLabel = perUnitLabel;
    }

    /**
     * The attendee option is a raw Long with no range check here; null means it was never set.
     */
    public Long getAttendeeOption() {
        return attendeeOption;
    }

    public void setAttendeeOption(Long attendeeOption) {
        this.attendeeOption = attendeeOption;
    }

    public Boolean getExtraAttendeeDetails() {
        return extraAttendeeDetails;
    }

    public void setExtraAttendeeDetails(Boolean extraAttendeeDetails) {
        this.extraAttendeeDetails = extraAttendeeDetails;
    }

    public Boolean getNegateCategory() {
        return negateCategory;
    }

    public void setNegateCategory(Boolean negateCategory) {
        this.negateCategory = negateCategory;
    }
}

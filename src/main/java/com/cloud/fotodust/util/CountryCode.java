package com.cloud.fotodust.util;

import com.hbb20.CCPCountry;

import java.util.ArrayList;
import java.util.List;

/**
 * A country of the dial-code picker: name, ISO code, phone code and flag drawable, taken from the
 * country list of com.hbb20:ccp. It wraps a CCPCountry because the list method's return type
 * differs from the library's, so the class can't extend it.
 */
public class CountryCode {

    private final CCPCountry country;

    private CountryCode(CCPCountry country) {
        this.country = country;
    }

    /**
     * Every country with its English name, as a new list the caller may sort.
     */
    public static List<CountryCode> getLibraryMasterCountriesEnglish() {
        List<CountryCode> countryList = new ArrayList<>();
        for (CCPCountry country : CCPCountry.getLibraryMasterCountriesEnglish()) {
            countryList.add(new CountryCode(country));
        }
        return countryList;
    }

    /** The dial code without "+", e.g. "91". */
    public String getPhoneCode() {
        return country.getPhoneCode();
    }

    /** The flag drawable of this country. */
    public int getFlagID() {
        return country.getFlagID();
    }

    /** The ISO 3166 alpha-2 code, e.g. "IN". */
    public String getNameCode() {
        return country.getNameCode();
    }

    public String getName() {
        return country.getName();
    }
}

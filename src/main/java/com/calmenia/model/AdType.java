package com.calmenia.model;

/**
 * How an offer is shown: Standard offers are the cards of the offer wall's list.
 */
public enum AdType {
    /**
     * AdData takes these names as they stand from the offer's type field, so renaming a constant
     * breaks parsing.
     */
    Standard, Banner
}

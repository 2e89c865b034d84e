/*
 * Plain holder, with public fields and accessors, for one card payment. Every field starts as the
 * empty string, so a value never set reads as "" rather than null.
 */
package com.evreren.adventuretravel.entities;

/**
 * Card and amount for one eWay payment. The amount is in cents and, like every value, kept as text.
 */
public class CreditCard {

	public String cardHolderName = "";
	/**
	 * Digits are kept as text, so leading zeros survive.
	 */
	public String cardNumber = "";
	public String cardCvnNumber = "";
	public String cardExpiryMonth = "";
	public String cardExpiryYear = "";
	/**
	 * Cents as text, so an amount of 12.50 is stored as "1250".
	 */
	public String totalAMount = "";
	/**
	 * Kept as text next to the amount it applies to.
	 */
	public String currency = "";

	public String getCardHolderName() {
		return cardHolderName;
	}
	public void setCardHolderName(String cardHolderName) {
		this.cardHolderName = cardHolderName;
	}
	public String getCardNumber() {
		return cardNumber;
	}
	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}
	public String getCardCvnNumber() {
		return cardCvnNumber;
	}
	public void setCardCvnNumber(String cardCvnNumber) {
		this.cardCvnNumber = cardCvnNumber;
	}
	/**
	 * Two digits, e.g. "07".
	 */
	public String getCardExpiryMonth() {
		return cardExpiryMonth;
	}
	public void setCardExpiryMonth(String cardExpiryMonth) {
		this.cardExpiryMonth = cardExpiryMonth;
	}
	/**
	 * Last two digits of the year, e.g. "29".
	 */
	public String getCardExpiryYear() {
		return cardExpiryYear;
	}
	public void setCardExpiryYear(String cardExpiryYear) {
		this.cardExpiryYear = cardExpiryYear;
	}
	public String getTotalAMount() {
		return totalAMount;
	}
	public void setTotalAMount(String totalAMount) {
		this.totalAMount = totalAMount;
	}
	public String getCurrency() {
		return currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}

}

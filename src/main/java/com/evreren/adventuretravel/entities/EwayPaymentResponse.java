/*
 * A payment response record of public String fields, so amounts and codes stay as text for callers
 * to parse.
 */
package com.evreren.adventuretravel.entities;

public class EwayPaymentResponse {
	
	public String accessCode;
	public String ResponseCode;
	public String ResponseMessage;
	public String TotalAmount;
	public String TransactionID;
	public String TokenCustomerID;
	public String AuthorisationCode;
	public String TransactionStatus;
	public String errors;

}

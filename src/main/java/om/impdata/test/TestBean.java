/*
 * Plain record of import fields, all text except one decimal amount. The import tests create a
 * fresh one for each record, let the file parser fill it, and print it as XML.
 */
package om.impdata.test;

import java.math.BigDecimal;

/**
 * 文件解析实体
 * 
 */
public class TestBean {

	/**
	 * applySeq and seqNum are kept as text, so this class does no numeric conversion on them.
	 */
	private String		applySeq;
	private String		seqNum;
	private String		storageSignAccount;
	private String		remitterName;
	private String		remitterAccount;
	private String		remitterBankNo;
	private String		payeeName;
	private String		payeeAccount;
	private String		payeeBankName;
	/**
	 * The only non-String property, so the text value read from the file has to become a
	 * BigDecimal before it can be stored here.
	 */
	private BigDecimal	faceAmount;
	/**
	 * Both dates are kept as raw strings, so no date format is checked or applied in this class.
	 */
	private String		remitDate;
	private String		maturityDate;
	private String		acceptBankNo;
	private String		acceptorBankName;
	/**
	 * Last property. Like the others it is only read and written through its getter and setter.
	 */
	private String		misc;

	public String getApplySeq() {
		return applySeq;
	}

	public void setApplySeq(String applySeq) {
		this.applySeq = applySeq;
	}

	public String getSeqNum() {
		return seqNum;
	}

	public void setSeqNum(String seqNum) {
		this.seqNum = seqNum;
	}

	public String getStorageSignAccount() {
		return storageSignAccount;
	}

	public void setStorageSignAccount(String storageSignAccount) {
		this.storageSignAccount = storageSignAccount;
	}

	public String getRemitterName() {
		return remitterName;
	}

	public void setRemitterName(String remitterName) {
		this.remitterName = remitterName;
	}

	public String getRemitterAccount() {
		return remitterAccount;
	}

	public void setRemitterAccount(String remitterAccount) {
		this.remitterAccount = remitterAccount;
	}

	public String getRemitterBankNo() {
		return remitterBankNo;
	}

	public void setRemitterBankNo(String remitterBankNo) {
		this.remitterBankNo = remitterBankNo;
	}

	public String getPayeeName() {
		return payeeName;
	}

	public void setPayeeName(String payeeName) {
		this.payeeName = payeeName;
	}

	public String getPayeeAccount() {
		return payeeAccount;
	}

	public void setPayeeAccount(String payeeAccount) {
		this.payeeAccount = payeeAccount;
	}

	public String getPayeeBankName() {
		return payeeBankName;
	}

	public void setPayeeBankName(String payeeBankName) {
		this.payeeBankName = payeeBankName;
	}

	public BigDecimal getFaceAmount() {
		return faceAmount;
	}

	public void setFaceAmount(BigDecimal faceAmount) {
		this.faceAmount = faceAmount;
	}

	public String getRemitDate() {
		return remitDate;
	}

	public void setRemitDate(String remitDate) {
		this.remitDate = remitDate;
	}

	public String getMaturityDate() {
		return maturityDate;
	}

	public void setMaturityDate(String maturityDate) {
		this.maturityDate = maturityDate;
	}

	public String getAcceptBankNo() {
		return acceptBankNo;
	}

	public void setAcceptBankNo(String acceptBankNo) {
		this.acceptBankNo = acceptBankNo;
	}

	public String getAcceptorBankName() {
		return acceptorBankName;
	}

	public void setAcceptorBankName(String acceptorBankName) {
		this.acceptorBankName = acceptorBankName;
	}

	public String getMisc() {
		return misc;
	}

	public void setMisc(String misc) {
		this.misc = misc;
	}

}

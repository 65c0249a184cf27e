/*
 * Holds one payment record as seven text fields: date, payee, payee bank, payee account, contract
 * flag, amount and remark. The values are neither checked nor converted. The no-argument
 * constructor leaves every field null.
 */
package com.lanrobex;

public class Ben_info_shoukuan {

	public Ben_info_shoukuan(){}
	
	/**
	 * The arguments follow the field order. All are String, so swapped arguments still compile and
	 * are only noticed when the values are shown.
	 */
	public Ben_info_shoukuan(String time,String shoukuanfang_,String shoukuanren_bank,String shoukuanren_num_,String is_not,String money_,String beizhu){
		this.time=time;
		this.shoukuanfang_=shoukuanfang_;
		this.shoukuanren_bank=shoukuanren_bank;
		this.shoukuanren_num_=shoukuanren_num_;
		this.is_not=is_not;
		this.money_=money_;
		this.beizhu=beizhu;
	}
	
	private String time;//单据时间
	private String shoukuanfang_;//收款方
	private String shoukuanren_bank;//收款人开户零行
	private String shoukuanren_num_;//收款人账户
	/**
	 * Kept as text; nothing here turns it into a boolean.
	 */
	private String is_not;//	是否有合同
	private String money_;//金额
	private String beizhu;//备注
	
	
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getShoukuanfang_() {
		return shoukuanfang_;
	}
	public void setShoukuanfang_(String shoukuanfang_) {
		this.shoukuanfang_ = shoukuanfang_;
	}
	public String getShoukuanren_bank() {
		return shoukuanren_bank;
	}
	public void setShoukuanren_bank(String shoukuanren_bank) {
		this.shoukuanren_bank = shoukuanren_bank;
	}
	public String getShoukuanren_num_() {
		return shoukuanren_num_;
	}
	public void setShoukuanren_num_(String shoukuanren_num_) {
		this.shoukuanren_num_ = shoukuanren_num_;
	}
	public String getIs_not() {
		return is_not;
	}
	public void setIs_not(String is_not) {
		this.is_not = is_not;
	}
	public String getMoney_() {
		return money_;
	}
	public void setMoney_(String money_) {
		this.money_ = money_;
	}
	public String getBeizhu() {
		return beizhu;
	}
	public void setBeizhu(String beizhu) {
		this.beizhu = beizhu;
	}

	
}

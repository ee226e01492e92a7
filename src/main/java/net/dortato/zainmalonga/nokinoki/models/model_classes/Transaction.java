/*
 * Records one transaction: when it happened, its type, title and total amount, the user and order
 * codes it refers to, and a transfer code with sender and receiver names and phones. It is a plain
 * mutable record with no derived values or checks, so any consistency between the type and which
 * optional fields are filled is left to callers.
 */
package net.dortato.zainmalonga.nokinoki.models.model_classes;

import java.util.Date;

public class Transaction {

    private String code;
    /**
     * The Date is stored and returned as the same object. A caller that mutates the Date it got
     * from getDate, or passed to setDate, changes this transaction's date too.
     */
    private Date date;
    private String type;
    private String title;
    /**
     * Kept as a double with no rounding or sign check. Any rounding for display is left to
     * callers.
     */
    private double totalAmount;
    /**
     * The user and order codes are plain references by code. This class does not resolve them
     * through any manager.
     */
    private String userCode;
    private String orderCode;
    /**
     * These five transfer fields are independent strings. Setting the transfer code fills none of
     * the sender or receiver details.
     */
    private String transferCode;
    private String transferSenderName;
    private String transferSenderPhone;
    private String transferReceiverName;
    private String transferReceiverPhone;

    /**
     * Leaves every field at its default, so date is null and totalAmount is 0 until set.
     */
    public Transaction() {}

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getTransferCode() {
        return transferCode;
    }

    public void setTransferCode(String transferCode) {
        this.transferCode = transferCode;
    }

    public String getTransferSenderName() {
        return transferSenderName;
    }

    public void setTransferSenderName(String transferSenderName) {
        this.transferSenderName = transferSenderName;
    }

    public String getTransferSenderPhone() {
        return transferSenderPhone;
    }

    public void setTransferSenderPhone(String transferSenderPhone) {
        this.transferSenderPhone = transferSenderPhone;
    }

    public String getTransferReceiverName() {
        return transferReceiverName;
    }

    public void setTransferReceiverName(String transferReceiverName) {
        this.transferReceiverName = transferReceiverName;
    }

    public String getTransferReceiverPhone() {
        return transferReceiverPhone;
    }

    public void setTransferReceiverPhone(String transferReceiverPhone) {
        this.transferReceiverPhone = transferReceiverPhone;
    }
}

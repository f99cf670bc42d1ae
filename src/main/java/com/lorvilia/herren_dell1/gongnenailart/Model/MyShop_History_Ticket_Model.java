/*
 * Holds one ticket transaction as six strings fixed at construction and exposed through getters,
 * with no parsing or validation, so null or empty values pass through unchanged.
 */
package com.lorvilia.herren_dell1.gongnenailart.Model;

/**
 * One ticket transaction in a shop's history.
 */
public class MyShop_History_Ticket_Model {
    private String kind;
    private String tranamt;
    private String memo;
    private String settlekind;
    private String duedate;
    private String procdate;

    /**
     * The argument order matches the membership model's constructor: kind, amount, memo,
     * settlement kind, due date, then processing date.
     */
    public MyShop_History_Ticket_Model(String kind, String tranamt, String memo, String settlekind,
            String duedate, String procdate) {
        this.kind = kind;
        this.tranamt = tranamt;
        this.memo = memo;
        this.settlekind = settlekind;
        this.duedate = duedate;
        this.procdate = procdate;
    }

    public String getKind() {
        return kind;
    }

    public String getMemo() {
        return memo;
    }

    public String getSettlekind() {
        return settlekind;
    }

    public String getDuedate() {
        return duedate;
    }

    public String getProcdate() {
        return procdate;
    }
}

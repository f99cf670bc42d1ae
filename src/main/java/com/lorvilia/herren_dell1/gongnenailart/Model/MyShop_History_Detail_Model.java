package com.lorvilia.herren_dell1.gongnenailart.Model;

/**
 * One line of a procedure sale: procedure name, amount and signed discount.
 */
public class MyShop_History_Detail_Model {
    private String procName;
    private int kindamt;
    private int discount;

    public MyShop_History_Detail_Model(String procName, int kindamt, int discount) {
        this.procName = procName;
        this.kindamt = kindamt;
        this.discount = discount;
    }

    public String getProcName() {
        return procName;
    }

    public int getKindamt() {
        return kindamt;
    }

    public int getDiscount() {
        return discount;
    }
}

/*
 * Holds three summary values with plain accessors and no logic. order_amount is a String while
 * order_amount_total is a Double, and nothing here converts between them or keeps them equal.
 */
package com.valravan.guanjiapo.model;

public class NewBillTitile {
     private String order_amount;//应收总额
     /**
      * A boxed Integer, so it reads as null when unset.
      */
     private Integer order_count;//账单数量
     private Double order_amount_total;//应收台总额

     public String getOrder_amount() {
          return order_amount;
     }

     public void setOrder_amount(String order_amount) {
          this.order_amount = order_amount;
     }

     public Integer getOrder_count() {
          return order_count;
     }

     public void setOrder_count(Integer order_count) {
          this.order_count = order_count;
     }

     public Double getOrder_amount_total() {
          return order_amount_total;
     }

     public void setOrder_amount_total(Double order_amount_total) {
          this.order_amount_total = order_amount_total;
     }
}

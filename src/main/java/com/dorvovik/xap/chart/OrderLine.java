/*
 * Plain holder of one chart order's ticket, type and price; the fields are private, so they change
 * only through these setters, which accept any value without checks.
 */
package com.dorvovik.xap.chart;

/**
 * An open order drawn on the chart: its ticket, its order type (0 buy, any other value sell) and
 * its price. All start at 0.
 */
public final class OrderLine {
   private int ticket = 0;
   private int orderType = 0;
   private double price = 0.0;
   
   public final int getTicket() {
      return this.ticket;
   }

   public final void setPrice(double newPrice) {
      price = newPrice;
   }

   public final void setTicket(int newTicket) {
      ticket = newTicket;
   }

   public final int getOrderType() {
      return orderType;
   }

   public final void setOrderType(int newOrderType) {
      orderType = newOrderType;
   }

   public final double getPrice() {
      return price;
   }
}

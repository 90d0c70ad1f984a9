/* Stand-in for the analytics SDK's Transaction with its items and builders; amounts in micros. */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

public class Transaction {
	private final String id;
	private final long totalCostInMicros;
	private long totalTaxInMicros;
	private long shippingCostInMicros;
	private String affiliation;
	private String currencyCode;
	private final List<Item> items = new ArrayList<Item>();

	private Transaction(Builder builder) {
		id = builder.id;
		totalCostInMicros = builder.totalCostInMicros;
		totalTaxInMicros = builder.totalTaxInMicros;
		shippingCostInMicros = builder.shippingCostInMicros;
		affiliation = builder.affiliation;
		currencyCode = builder.currencyCode;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	@Override
	public String toString() {
		return id + " total=" + totalCostInMicros + " tax=" + totalTaxInMicros + " shipping=" + shippingCostInMicros
				+ " affiliation=" + affiliation + " currency=" + currencyCode + " items=" + items;
	}

	public static class Builder {
		private final String id;
		private final long totalCostInMicros;
		private long totalTaxInMicros;
		private long shippingCostInMicros;
		private String affiliation;
		private String currencyCode;

		public Builder(String transactionId, long totalCostInMicros) {
			this.id = transactionId;
			this.totalCostInMicros = totalCostInMicros;
		}

		public Builder setTotalTaxInMicros(long value) {
			totalTaxInMicros = value;
			return this;
		}

		public Builder setShippingCostInMicros(long value) {
			shippingCostInMicros = value;
			return this;
		}

		public Builder setAffiliation(String value) {
			affiliation = value;
			return this;
		}

		public Builder setCurrencyCode(String value) {
			currencyCode = value;
			return this;
		}

		public Transaction build() {
			return new Transaction(this);
		}
	}

	public static class Item {
		private final String sku;
		private final String name;
		private final long priceInMicros;
		private final long quantity;
		private String productCategory;

		private Item(Builder builder) {
			sku = builder.sku;
			name = builder.name;
			priceInMicros = builder.priceInMicros;
			quantity = builder.quantity;
			productCategory = builder.productCategory;
		}

		@Override
		public String toString() {
			return sku + " " + name + " price=" + priceInMicros + " quantity=" + quantity + " category=" + productCategory;
		}

		public static class Builder {
			private final String sku;
			private final String name;
			private final long priceInMicros;
			private final long quantity;
			private String productCategory;

			public Builder(String sku, String name, long priceInMicros, long quantity) {
				this.sku = sku;
				this.name = name;
				this.priceInMicros = priceInMicros;
				this.quantity = quantity;
			}

			public Builder setProductCategory(String value) {
				productCategory = value;
				return this;
			}

			public Item build() {
				return new Item(this);
			}
		}
	}
}

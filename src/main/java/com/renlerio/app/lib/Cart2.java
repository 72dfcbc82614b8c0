/*
 * Keeps the app's settings and shopping cart in a bundled SQLite database opened through
 * SQLiteAssetHelper. The settings and cart_metadata tables act as key/value stores: each getter
 * selects the data column for one fixed datakey, and each setter updates that row, so the rows
 * must already exist in the shipped database because an update on a missing row changes nothing.
 * Each cart item is stored as ten rows in the cart table that share a "productId-variationId" key;
 * getCartItems and the total methods rebuild items by walking the rows in groups of ten, in
 * insertion order. Most methods first check that the shared handle is open and return a default
 * value otherwise, and close only shuts the handle three seconds after it is called.
 */
package com.renlerio.app.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Handler;

import com.renlerio.app.App;
import com.renlerio.app.Cart;
import com.renlerio.app.model.cart.CartItem;
import com.renlerio.app.model.config.AppConfig;
import com.renlerio.app.model.coupon.Coupon;
import com.renlerio.app.customer.Customer;
import com.renlerio.app.gateway.PaymentGateway;
import com.renlerio.app.model.shipping.ShippingMethod;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteAssetHelper supplies the prepackaged database file from the app's assets, so tables and
 * their fixed key rows exist before any method here runs.
 */
public class Cart2 extends SQLiteAssetHelper {
    /**
     * Comes from App.dbVersion and is also passed to setForcedUpgrade, so on upgrade the helper
     * replaces the stored database with the bundled copy instead of migrating it. Cart rows and
     * saved settings do not survive that upgrade.
     */
    private static final int DB_VERSION = App.dbVersion;
    /**
     * The single handle shared by every query here. It is opened once in the constructor and stays
     * in use until the delayed close runs.
     */
    SQLiteDatabase db;
    SQLiteQueryBuilder queryBuilder;
    /**
     * Kept only so getShipping can show a message when no shipping method can be read.
     */
    Context context;

    public Cart2 (Context context) {
        super(context, "data.db", null, DB_VERSION);
        setForcedUpgrade(DB_VERSION);
        try {
            // getReadableDatabase normally returns the same writable handle as
            // getWritableDatabase, which is why the setters can update and insert through it.
            db = getReadableDatabase();
            queryBuilder = new SQLiteQueryBuilder();
        } catch (Exception e) { }
        this.context = context;
    }

    /**
     * Parses the appconfig row with AppConfig.fromJson. There is no try block, so a missing row
     * makes getString fail on the empty cursor. A closed handle yields a default AppConfig.
     */
    public AppConfig getConfig () {
        if (db.isOpen()) {
            String query = "select data from settings where datakey='appconfig'";
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToPosition(0);
            String data = cursor.getString(0);
            cursor.close();
            return AppConfig.fromJson(data);
        } else {
            return new AppConfig();
        }
    }

    /**
     * Reads the same appconfig row as getConfig. Only the literal "off" counts as disabled; any
     * other stored text, including JSON, counts as enabled. A closed handle returns false.
     */
    public boolean isConfigEnabled () {
        if (db.isOpen()) {
            String query = "select data from settings where datakey='appconfig'";
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToPosition(0);
            String data = cursor.getString(0);
            cursor.close();
            return !data.equals("off");
        } else {
            return false;
        }
    }

    /**
     * Stores the string as given, without parsing, so getConfig only works later if this text is
     * valid for AppConfig.fromJson or is "off".
     */
    public void setConfig (String configInfo) {
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("data", configInfo);
            db.update("settings", values, "datakey='appconfig'", null);
        }
    }

    /**
     * Returns the raw stored text, or "off" when the handle is closed.
     */
    public String getClu () {
        if (db.isOpen()) {
            String query = "select data from settings where datakey='clu'";
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToPosition(0);
            String data = cursor.getString(0);
            cursor.close();
            return data;
        } else {
            return "off";
        }
    }

    public void setClu (String clu) {
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("data", clu);
            db.update("settings", values, "datakey='clu'", null);
        }
    }

    /**
     * Returns the stored text unchanged, or an empty string when the handle is closed.
     */
    public String getAllCats () {
        if (db.isOpen()) {
            String query = "select data from settings where datakey='all_cats'";
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToPosition(0);
            String data = cursor.getString(0);
            cursor.close();
            return data;
        } else {
            return "";
        }
    }

    public void setAllCats (String ciphered_all_cats) {
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("data", ciphered_all_cats);
            db.update("settings", values, "datakey='all_cats'", null);
        }
    }

    /**
     * The counter is kept as text and parsed with Integer.parseInt, so non-numeric content throws
     * NumberFormatException.
     */
    public int getUpdateNotif () {
        if (db.isOpen()) {
            String query = "select data from settings where datakey='update_notif'";
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToPosition(0);
            String data = cursor.getString(0);
            cursor.close();
            return Integer.parseInt(data);
        } else {
            return 0;
        }
    }

    /**
     * Reads the stored value, adds one and writes it back as two separate statements. For example,
     * a stored "4" becomes 5.
     */
    public void incrementUpdateNotif () {
        if (db.isOpen()) {
            String query = "select data from settings where datakey='update_notif'";
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToPosition(0);
            Integer update_notif_number = Integer.parseInt(cursor.getString(0));
            cursor.close();
            update_notif_number = update_notif_number + 1;
            ContentValues values = new ContentValues();
            // The Integer is written into the text-keyed data column, and getUpdateNotif reads it
            // back through getString, for example as "5".
            values.put("data", update_notif_number);
            db.update("settings", values, "datakey='update_notif'", null);
        }
    }

    public void setUpdateNotif (int update_notif_number) {
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("data", update_notif_number);
            db.update("settings", values, "datakey='update_notif'", null);
        }
    }

    /**
     * Parses the customer row as JSON; a closed handle gives an empty Customer.
     */
    public Customer getCustomer () {
        if (db.isOpen()) {
            String query = "select data from settings where datakey='customer'";
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToPosition(0);
            String data = cursor.getString(0);
            cursor.close();
            return Customer.fromJson(data);
        } else {
            return new Customer();
        }
    }

    public void setCustomer (Customer customer) {
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("data", customer.toJson());
            db.update("settings", values, "datakey='customer'", null);
        }
    }

    /**
     * Unlike the settings getters, this read is wrapped. A missing row or a parse failure shows a
     * message and returns an empty ShippingMethod. The finally block closes the cursor on both
     * paths.
     */
    public ShippingMethod getShipping () {
        if (db.isOpen()) {
            String query = "select data from cart_metadata where datakey='shipping'";
            Cursor cursor = db.rawQuery(query, null);
            try {
                cursor.moveToPosition(0);
                return ShippingMethod.fromJson(cursor.getString(0));
            } catch (Exception e) {
                App.showMessage(context, "روش حمل و نقلی در دیتابیس ذخیره نشده است");
                return new ShippingMethod();
            } finally {
                cursor.close();
            }
        } else {
            return new ShippingMethod();
        }
    }

    public void setShipping (ShippingMethod shipping) {
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("data", shipping.toJson());
            db.update("cart_metadata", values, "datakey='shipping'", null);
        }
    }

    /**
     * Uses the same pattern as getShipping but fails silently, returning an empty ShippingMethod.
     */
    public ShippingMethod getBackupFreeShipping () {
        if (db.isOpen()) {
            String query = "select data from cart_metadata where datakey='backup_free_shipping'";
            Cursor cursor = db.rawQuery(query, null);
            try {
                cursor.moveToPosition(0);
                return ShippingMethod.fromJson(cursor.getString(0));
            } catch (Exception e) {
                return new ShippingMethod();
            } finally {
                cursor.close();
            }
        } else {
            return new ShippingMethod();
        }
    }

    public void setBackupFreeShipping (ShippingMethod shipping) {
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("data", shipping.toJson());
            db.update("cart_metadata", values, "datakey='backup_free_shipping'", null);
        }
    }

    /**
     * Works like getBackupFreeShipping but reads the backup_paid_shipping row.
     */
    public ShippingMethod getBackupPaidShipping () {
        if (db.isOpen()) {
            String query = "select data from cart_metadata where datakey='backup_paid_shipping'";
            Cursor cursor = db.rawQuery(query, null);
            try {
                cursor.moveToPosition(0);
                return ShippingMethod.fromJson(cursor.getString(0));
            } catch (Exception e) {
                return new ShippingMethod();
            } finally {
                cursor.close();
            }
        } else {
            return new ShippingMethod();
        }
    }

    public void setBackupPaidShipping (ShippingMethod shipping) {
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("data", shipping.toJson());
            db.update("cart_metadata", values, "datakey='backup_paid_shipping'", null);
        }
    }

    /**
     * A missing or unreadable payment row yields an empty PaymentGateway.
     */
    public PaymentGateway getPayment () {
        if (db.isOpen()) {
            String query = "select data from cart_metadata where datakey='payment'";
            Cursor cursor = db.rawQuery(query, null);
            try {
                cursor.moveToPosition(0);
                return PaymentGateway.fromJson(cursor.getString(0));
            } catch (Exception e) {
                return new PaymentGateway();
            } finally {
                cursor.close();
            }
        } else {
            return new PaymentGateway();
        }
    }

    public void setPayment (PaymentGateway payment) {
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("data", payment.toJson());
            db.update("cart_metadata", values, "datakey='payment'", null);
        }
    }

    /**
     * Returns "off" when the row is missing or the handle is closed, the same text that marks
     * unset values elsewhere.
     */
    public String getTime () {
        if (db.isOpen()) {
            String query = "select data from cart_metadata where datakey='time'";
            Cursor cursor = db.rawQuery(query, null);
            try {
                cursor.moveToPosition(0);
                return cursor.getString(0);
            } catch (Exception e) {
                return "off";
            } finally {
                cursor.close();
            }
        } else {
            return "off";
        }
    }

    public void setTime (String time) {
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("data", time);
            db.update("cart_metadata", values, "datakey='time'", null);
        }
    }

    /**
     * Re-reads the shipping row instead of calling getShipping, so a read failure returns 0
     * without showing a message. Heavy units are counted from Cart.instance's items, weighted by
     * quantity.
     */
    public int getShippingCost () {
        if (db.isOpen()) {
            String query = "select data from cart_metadata where datakey='shipping'";
            Cursor cursor = db.rawQuery(query, null);
            ShippingMethod shipping_method;
            try {
                cursor.moveToPosition(0);
                shipping_method = ShippingMethod.fromJson(cursor.getString(0));
            } catch (Exception e) {
                return 0;
            } finally {
                cursor.close();
            }
            // Counts units, not line items. For example, two heavy items with quantities 2 and 1
            // give 3.
            int fat_productsCount = 0;
            List<CartItem> cartItems = Cart.instance.getCartItems();
            for (int i = 0; i < cartItems.size(); i++) {
                CartItem cartItem = cartItems.get(i);
                if (cartItem.isHeavy()) {
                    fat_productsCount += cartItem.getQuantity();
                }
            }
            if (fat_productsCount > 0) {
                // Methods with id 16 or 17 charge a base cost plus a per-unit charge. The per-unit
                // charge is the text after the first asterisk in the class cost. For example, base
                // "20000", class cost "x * 5000" and 3 heavy units give 20000 + 5000 * 3 = 35000.
                // Class-cost text without an asterisk throws.
                if (shipping_method.getId() == 16 || shipping_method.getId() == 17) {
                    String base_cost = shipping_method.getSettings().getCost().getValue();
                    String cost_per_extra = shipping_method.getSettings().getClassCost().getValue();
                    cost_per_extra = cost_per_extra.split("\\*")[1].trim();
                    return App.parseInt(base_cost) + (App.parseInt(cost_per_extra) * fat_productsCount);
                } else if (shipping_method.getMethodId().equals("free_shipping")) {
                    return 0;
                } else if (shipping_method.getMethodId().equals("flat_rate")) {
                    return App.parseInt(shipping_method.getSettings().getCost().getValue());
                }
            } else {
                if (shipping_method.getMethodId().equals("free_shipping")) {
                    return 0;
                } else if (shipping_method.getMethodId().equals("flat_rate")) {
                    return Integer.parseInt(shipping_method.getSettings().getCost().getValue());
                }
            }
        }
        // Reached when the handle is closed or when the method matches none of the branches above,
        // such as an unrecognised method id.
        return 0;
    }

    /**
     * The key joins product and variation ids, for example product 12 with variation 0 gives
     * "12-0". If the key already exists, the method returns false and leaves the stored quantity
     * unchanged. The ten inserts run without a transaction.
     */
    public boolean addCartItem (CartItem cartItem) {
        if (db.isOpen()) {
            String query = "select count(*) from cart where product_variation_id = '" + cartItem.getProductId() + "-" + cartItem.getVariationId() +"'";
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();
            if (count > 0) {
                return false; // Exists already
            }

            // product_id
            ContentValues values1 = new ContentValues();
            // Every row repeats the same key, so removeCartItem and updateCartItemQuantity can
            // target the item by key alone.
            values1.put("product_variation_id", cartItem.getProductId() + "-" + cartItem.getVariationId());
            values1.put("datakey", "product_id");
            values1.put("data", cartItem.getProductId());

            ContentValues values2 = new ContentValues();
            values2.put("product_variation_id", cartItem.getProductId() + "-" + cartItem.getVariationId());
            values2.put("datakey", "variation_id");
            values2.put("data", cartItem.getVariationId());

            ContentValues values3 = new ContentValues();
            values3.put("product_variation_id", cartItem.getProductId() + "-" + cartItem.getVariationId());
            values3.put("datakey", "quantity");
            values3.put("data", cartItem.getQuantity());

            ContentValues values4 = new ContentValues();
            values4.put("product_variation_id", cartItem.getProductId() + "-" + cartItem.getVariationId());
            values4.put("datakey", "image_url");
            values4.put("data", cartItem.getImageUrl());

            ContentValues values5 = new ContentValues();
            values5.put("product_variation_id", cartItem.getProductId() + "-" + cartItem.getVariationId());
            values5.put("datakey", "product_name");
            values5.put("data", cartItem.getProductName());

            ContentValues values6 = new ContentValues();
            values6.put("product_variation_id", cartItem.getProductId() + "-" + cartItem.getVariationId());
            values6.put("datakey", "variation_name");
            values6.put("data", cartItem.getVariationName());

            ContentValues values7 = new ContentValues();
            values7.put("product_variation_id", cartItem.getProductId() + "-" + cartItem.getVariationId());
            values7.put("datakey", "price");
            // Price and old price are stored as the item's text values. Old price holds "nosale"
            // when there is no earlier price, which the total methods test for.
            values7.put("data", cartItem.getPrice());

            ContentValues values8 = new ContentValues();
            values8.put("product_variation_id", cartItem.getProductId() + "-" + cartItem.getVariationId());
            values8.put("datakey", "oldprice");
            values8.put("data", cartItem.getOldPrice());

            ContentValues values9 = new ContentValues();
            values9.put("product_variation_id", cartItem.getProductId() + "-" + cartItem.getVariationId());
            values9.put("datakey", "maxquantity");
            values9.put("data", cartItem.getMaxQuantity());

            ContentValues values10 = new ContentValues();
            values10.put("product_variation_id", cartItem.getProductId() + "-" + cartItem.getVariationId());
            values10.put("datakey", "isheavy");
            // A boolean in ContentValues is stored as 1 or 0, and getCartItems treats only "1" as
            // heavy.
            values10.put("data", cartItem.isHeavy());

            // The insert order fixes each row's offset within its group of ten, and the readers
            // depend on it: 0 product, 2 quantity, 6 price, 7 old price, 9 heavy. Reordering or
            // adding rows breaks every reader.
            db.insert("cart", null, values1);
            db.insert("cart", null, values2);
            db.insert("cart", null, values3);
            db.insert("cart", null, values4);
            db.insert("cart", null, values5);
            db.insert("cart", null, values6);
            db.insert("cart", null, values7);
            db.insert("cart", null, values8);
            db.insert("cart", null, values9);
            db.insert("cart", null, values10);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Removes all ten rows of the item in one delete, so the remaining rows still form whole
     * groups of ten.
     */
    public void removeCartItem (CartItem cartItem) {
        if (db.isOpen()) {
            db.delete("cart",  "product_variation_id='" + cartItem.getProductId() + "-" + cartItem.getVariationId() + "'", null);
        }
    }

    /**
     * First counts the rows, then steps through them ten at a time, reading column 3 (data) at
     * each fixed offset. For example, 20 rows give items starting at positions 0 and 10. The query
     * has no ORDER BY, so this depends on rows returning in insertion order.
     */
    public List<CartItem> getCartItems () {
        if (db.isOpen()) {
            String count_query = "select count(*) from cart ";
            Cursor count_cursor = db.rawQuery(count_query, null);
            count_cursor.moveToFirst();
            int count = count_cursor.getInt(0);
            count_cursor.close();

            List<CartItem> list = new ArrayList<>();

            String query = "select * from cart ";
            Cursor cursor = db.rawQuery(query, null);
            // each cart item is stored as 10 consecutive rows
            for (int i = 0; i < count; i += 10) {
                CartItem cartItem = new CartItem();
                cursor.moveToPosition(i + 0); //product_id;
                cartItem.setProductId(Integer.parseInt(cursor.getString(3)));

                cursor.moveToPosition(i + 1); //variation_id;
                cartItem.setVariationId(Integer.parseInt(cursor.getString(3)));

                cursor.moveToPosition(i + 2); //quantity;
                cartItem.setQuantity(Integer.parseInt(cursor.getString(3)));

                cursor.moveToPosition(i + 3); //image_url;
                cartItem.setImageUrl(cursor.getString(3));

                cursor.moveToPosition(i + 4); //product_name;
                cartItem.setProductName(cursor.getString(3));

                cursor.moveToPosition(i + 5); //variation_name;
                cartItem.setVariationName(cursor.getString(3));

                cursor.moveToPosition(i + 6); //price;
                cartItem.setPrice(cursor.getString(3));

                cursor.moveToPosition(i + 7); //old_price;
                cartItem.setOldPrice(cursor.getString(3));

                cursor.moveToPosition(i + 8); //max_quantity;
                cartItem.setMaxQuantity(Integer.parseInt(cursor.getString(3)));

                cursor.moveToPosition(i + 9); //is_heavy;
                // The value is trimmed and compared with "1", the form a stored true takes.
                if (cursor.getString(3).trim().equals("1")) {
                    cartItem.setHeavy(true);
                } else {
                    cartItem.setHeavy(false);
                }
                list.add(cartItem);
            }
            cursor.close();
            return list;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * The coupon is described by the arguments, not read from cart_metadata. The sum uses the
     * current price at offset 6 times the quantity at offset 2. A percentage coupon of 10 on a
     * total of 50000 gives 50000 - 5000 = 45000.
     */
    public int getDiscountedTotal (boolean has_coupon, boolean is_fixed_amount, int coupon_amount) {
        if (db.isOpen()) {
            String count_query = "select count(*) from cart ";
            Cursor count_cursor = db.rawQuery(count_query, null);
            count_cursor.moveToFirst();
            int count = count_cursor.getInt(0);
            count_cursor.close();

            String query = "select * from cart ";
            Cursor cursor = db.rawQuery(query, null);
            int total = 0;

            for (int i = 0; i < count; i += 10) {
                cursor.moveToPosition(i + 2);
                int quantity = Integer.parseInt(cursor.getString(3));

                cursor.moveToPosition(i + 6);
                int price = Integer.parseInt(cursor.getString(3));

                total += (price * quantity);
            }
            cursor.close();

            if (!has_coupon) {
                return total;
            }
            if (is_fixed_amount) {
                return (total - coupon_amount);
            } else {
                // The cast drops the fractional part of the discount. For example, 15% of 999 is
                // 149.85, which becomes 149, leaving 850.
                return (total - (int) (total * (coupon_amount / 100F)));
            }
        } else {
            return 0;
        }
    }

    /**
     * Totals the cart at pre-sale prices: the old price replaces the current price whenever it is
     * not "nosale". For example, price 80, old price "100" and quantity 2 add 200.
     */
    public int getCartTotal () {
        if (db.isOpen()) {
            String count_query = "select count(*) from cart ";
            Cursor count_cursor = db.rawQuery(count_query, null);
            count_cursor.moveToFirst();
            int count = count_cursor.getInt(0);
            count_cursor.close();

            String query = "select * from cart ";
            Cursor cursor = db.rawQuery(query, null);
            int total = 0;

            for (int i = 0; i < count; i += 10) {
                cursor.moveToPosition(i + 2);
                int quantity = Integer.parseInt(cursor.getString(3));

                cursor.moveToPosition(i + 6);
                int price = Integer.parseInt(cursor.getString(3));
                cursor.moveToPosition(i + 7); // oldprice
                String old_price = cursor.getString(3);
                if (!old_price.equals("nosale")) {
                    price = Integer.parseInt(old_price);
                }

                total += (price * quantity);
            }
            cursor.close();
            return total;
        } else {
            return 0;
        }
    }

    /**
     * Each item adds (old price - price) * quantity. For example, (100 - 80) * 2 = 40, and
     * "nosale" items add 0. getCartTotal minus this value equals the uncouponed sum of price *
     * quantity.
     */
    public int getCartSavings () {
        if (db.isOpen()) {
            String count_query = "select count(*) from cart ";
            Cursor count_cursor = db.rawQuery(count_query, null);
            count_cursor.moveToFirst();
            int count = count_cursor.getInt(0);
            count_cursor.close();

            String query = "select * from cart ";
            Cursor cursor = db.rawQuery(query, null);
            int total = 0;

            for (int i = 0; i < count; i += 10) {
                cursor.moveToPosition(i + 2);
                int quantity = Integer.parseInt(cursor.getString(3));

                cursor.moveToPosition(i + 6);
                int price = Integer.parseInt(cursor.getString(3));
                cursor.moveToPosition(i + 7); // oldprice
                String old_price = cursor.getString(3);
                if (old_price.equals("nosale")) {
                    old_price = price + ""; // no sale: the old price is the price
                }

                int saving = (Integer.parseInt(old_price) - price) * quantity;

                total += saving;
            }
            cursor.close();
            return total;
        } else {
            return 0;
        }
    }

    /**
     * Returns false when the handle is closed, so a closed database is never reported as an empty
     * cart.
     */
    public boolean isCartEmpty () {
        if (db.isOpen()) {
            String count_query = "select count(*) from cart ";
            Cursor count_cursor = db.rawQuery(count_query, null);
            count_cursor.moveToFirst();
            int count = count_cursor.getInt(0);
            count_cursor.close();
            if (count == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Updates only the quantity row of the item's group and does not compare it with the stored
     * max quantity. A key with no rows changes nothing.
     */
    public void updateCartItemQuantity (CartItem cartItem, int newQuantity) {
        if (db.isOpen()) {
            String product_variation_id = cartItem.getProductId() + "-" + cartItem.getVariationId();
            // cart (product_variation_id, datakey, data)
            // quantity
            ContentValues values = new ContentValues();
            values.put("data", newQuantity);
            db.update("cart", values, "product_variation_id='" + product_variation_id + "' and datakey='quantity'", null);
        }
    }

    /**
     * No try block here. A cleared coupon row holds "off" rather than JSON, and hasCoupon is the
     * method that tells that state apart.
     */
    public Coupon getCoupon () {
        if (db.isOpen()) {
            String query = "select data from cart_metadata where datakey='coupon'";
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToPosition(0);
            String data = cursor.getString(0);
            cursor.close();
            return Coupon.fromJson(data);
        } else {
            return new Coupon();
        }
    }

    /**
     * Any stored value other than "off" counts as a coupon. A missing row counts as no coupon.
     */
    public boolean hasCoupon () {
        if (db.isOpen()) {
            String query = "select data from cart_metadata where datakey='coupon'";
            Cursor cursor = db.rawQuery(query, null);
            try {
                cursor.moveToPosition(0);
                return !cursor.getString(0).equals("off");
            } catch (Exception e) {
                return false;
            } finally {
                cursor.close();
            }
        } else {
            return false;
        }
    }

    public void setCoupon (Coupon coupon) {
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("data", coupon.toJson());
            db.update("cart_metadata", values, "datakey='coupon'", null);
        }
    }

    /**
     * Writes the same "off" value as resetCoupon.
     */
    public void clearCoupon () {
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("data", "off");
            db.update("cart_metadata", values, "datakey='coupon'", null);
        }
    }

    /**
     * Deletes every cart row but leaves cart_metadata untouched. refresh resets the coupon and
     * shipping entries.
     */
    public void clearCart () {
        if (db.isOpen()) {
            db.delete("cart", null, null);
        }
    }

    public void resetCoupon () {
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("data", "off");
            db.update("cart_metadata", values, "datakey='coupon'", null);
        }
    }

    public void resetShipping () {
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("data", "off");
            db.update("cart_metadata", values, "datakey='shipping'", null);
        }
    }

    public void resetBackupPaidShipping () {
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("data", "off");
            db.update("cart_metadata", values, "datakey='backup_paid_shipping'", null);
        }
    }

    public void resetBackupFreeShipping () {
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("data", "off");
            db.update("cart_metadata", values, "datakey='backup_free_shipping'", null);
        }
    }

    /**
     * Posts the close to a Handler on the calling thread's looper and closes only the held handle
     * after 3000 ms. Calls made before then still run normally. Calls made afterwards take their
     * closed-handle branches.
     */
    @Override
    public void close() {
        App.log("DB: Database Close Request Set");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                db.close();
                App.log("DB: Database Closed");
            }
        }, 3000);
    }

    /**
     * Sets the coupon, shipping and both backup shipping entries to "off". Cart rows, payment and
     * time stay as they are.
     */
    public void refresh () {
        resetCoupon();
        resetShipping();
        resetBackupPaidShipping();
        resetBackupFreeShipping();
    }

    /**
     * Goes through getCustomer, so a closed handle gives the email of an empty Customer.
     */
    public String getCustomerEmail () {
        return getCustomer().getEmail();
    }
}

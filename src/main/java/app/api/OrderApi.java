/*
 * Wraps the order endpoints a purchase flow calls: listing product ids, creating a server order
 * from a PurchaseRecord, reading an order back, completing or checking a store purchase against
 * it, and paging through order history. Each call builds an ApiRequest, parses the "data" field of
 * a successful reply into a model and hands it to the ResultCallback; transport errors are
 * forwarded unchanged. A missing "data" object is reported as error -2 with no message, except in
 * getOrderList, which succeeds with null instead. completeOrder and checkOrder send the same
 * parameters and differ only in the "/check" suffix of the path.
 */
package app.api;

import java.util.ArrayList;
import java.util.List;

import app.api2.ApiRequest;
import app.api2.JsonCallback;
import app.api2.ResultCallback;
import app.model.OrderDetails;
import app.model.PurchaseRecord;
import app.session.SdkManager;
import app.util.DeviceInfo;
import sdk.model.BasePurchase;
import sdk.model.Pagination;
import sdk.model.ProductInfo;
import sdk.model.RetryCounter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * order api
 */
public class OrderApi {

    /**
     * Fetches the product id strings offered for purchase with one GET and no parameters.
     */
    public static void getProducts(final ResultCallback callback) {
        new ApiRequest.ApiRequestBuilder("/order/products")
                .build()
                .get(new JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject response) throws JSONException {
                        JSONArray array = response.optJSONArray("data");
                        // Only a missing array is an error; an empty array succeeds with an empty
                        // list.
                        if (array == null) {
                            callback.onError(-2, null);
                            return;
                        }
                        // The list is presized to the array length. Any JSONException from reading
                        // an element ends onSuccess before the callback is reached.
                        List<String> result = new ArrayList<>(array.length());
                        for (int i=0; i<array.length(); i++) {
                            result.add(array.getString(i));
                        }
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        callback.onError(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Registers a new order on the server from the purchase record, the uid and the device id, and
     * reports the server's order ids as an OrderDetails.
     */
    public static void createOrder(PurchaseRecord record, String uid, final ResultCallback callback) {
        new ApiRequest.ApiRequestBuilder("/order/create")
                .addParam("uid", uid)
                .addParam("channelID", "0")
                .addParam("deviceID", DeviceInfo.getDeviceId())
                .addParam("payType", String.valueOf(record.getSdkType()))
                .addParam("orderType", String.valueOf(record.getFormatVersion()))
                .addParam("cpOrderID", record.getCpOrderId())
                .addParam("extra", record.getExtra())
                .addParam("payNotifyUrl", record.getPayNotifyUrl())
                .addParam("price", record.getPrice())
                .addParam("currency", record.getCurrency())
                .addParam("productID", record.getProductId())
                .addParam("productName", record.getProductName())
                .addParam("productDesc", record.getProductDesc())
                .addParam("serverID", record.getServerId())
                .addParam("serverName", record.getServerName())
                .addParam("roleID", record.getRoleId())
                .addParam("roleName", record.getRoleName())
                .addParam("roleLevel", record.getRoleLevel())
                .addParam("vip", record.getVipLevel())
                .build()
                .post(new JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject response) throws JSONException {
                        JSONObject orderObj = response.optJSONObject("data");
                        if (orderObj == null) {
                            callback.onError(-2, null);
                            return;
                        }
                        OrderDetails order = new OrderDetails();
                        // orderID, productID and realProductID are required, and getString throws
                        // JSONException if one is absent. orderResult is optional and becomes ""
                        // when missing.
                        order.setOrderId(orderObj.getString("orderID"));
                        order.setProductId(orderObj.getString("productID"));
                        order.setRealProductId(orderObj.getString("realProductID"));
                        order.setOrderResult(orderObj.optString("orderResult"));
                        callback.onSuccess(order);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        callback.onError(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Reads one order back by uid and order id and returns it as a PurchaseRecord with an
     * OrderDetails attached.
     */
    public static void getOrderDetails(String uid, final String orderId, final ResultCallback callback) {
        new ApiRequest.ApiRequestBuilder("/order/details")
                .addParam("uid", uid)
                .addParam("orderID", orderId)
                .build()
                .post(new JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        JSONObject orderObj = response.optJSONObject("data");
                        if (orderObj == null) {
                            callback.onError(-2, null);
                            return;
                        }
                        PurchaseRecord order = new PurchaseRecord(orderObj);
                        OrderDetails details = new OrderDetails();
                        // The order id comes from the argument rather than the reply, and both the
                        // product id and the real product id are set from the record's product id.
                        details.setOrderId(orderId);
                        details.setProductId(order.getProductId());
                        details.setRealProductId(order.getProductId());
                        order.setOrderDetails(details);
                        callback.onSuccess(order);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        callback.onError(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Reports a completed store purchase for the server order, sending the store token, the
     * store's own order id and the purchase serialized by toJsonString.
     */
    public static void completeOrder(String uid, String orderId, final BasePurchase record, final ResultCallback callback) {
        // The path segment is the login service name in lower case, so a service named "Xyz" posts
        // to "/order/complete/xyz"; a null name throws NullPointerException at toLowerCase.
        String platform = SdkManager.getInstance2().getLoginService().getName();
        String url = String.format("/order/complete/%s", platform.toLowerCase());
        new ApiRequest.ApiRequestBuilder(url)
                .addParam("uid", uid)
                .addParam("orderID", orderId)
                .addParam("realProductID", record.getProductId())
                .addParam("purchaseToken", record.getPurchaseToken())
                .addParam("platformOrderID", record.getOrderId())
                .addParam("purchaseOrder", record.toJsonString())
                .build()
                .post(new JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject response) throws JSONException {
                        JSONObject obj = response.optJSONObject("data");
                        if (obj == null) {
                            callback.onError(-2, null);
                            return;
                        }
                        // The integer "checkState" is required and becomes the RetryCounter's
                        // retry count; when it is missing, getInt throws JSONException and no
                        // callback is made from here.
                        RetryCounter counter = new RetryCounter();
                        counter.setRetryCount(obj.getInt("checkState"));
                        callback.onSuccess(counter);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        callback.onError(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Sends the same request body as completeOrder to the "/check" variant of the path, and parses
     * checkState the same way.
     */
    public static void checkOrder(String uid, final String orderId, final BasePurchase record, final ResultCallback callback) {
        String platform = SdkManager.getInstance2().getLoginService().getName();
        String url = String.format("/order/complete/%s/check", platform.toLowerCase());
        new ApiRequest.ApiRequestBuilder(url)
                .addParam("uid", uid)
                .addParam("orderID", orderId)
                .addParam("realProductID", record.getProductId())
                .addParam("purchaseToken", record.getPurchaseToken())
                .addParam("platformOrderID", record.getOrderId())
                .addParam("purchaseOrder", record.toJsonString())
                .build()
                .post(new JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject response) throws JSONException {
                        JSONObject obj = response.optJSONObject("data");
                        if (obj == null) {
                            callback.onError(-2, null);
                            return;
                        }
                        RetryCounter counter = new RetryCounter();
                        counter.setRetryCount(obj.getInt("checkState"));
                        callback.onSuccess(counter);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        callback.onError(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Requests one page of the user's order history for this device; pageNo is sent as a decimal
     * string.
     */
    public static void getOrderList(String uid, int pageNo, final ResultCallback callback) {
        new ApiRequest.ApiRequestBuilder("/order/orderList")
                .addParam("uid", uid)
                .addParam("currentPage", String.valueOf(pageNo))
                .addParam("deviceID", DeviceInfo.getDeviceId())
                .build()
                .post(new JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        JSONObject obj = response.optJSONObject("data");
                        // A missing "data" object is not an error here: the callback succeeds with
                        // null.
                        Pagination results = null;
                        if (obj != null) {
                            results = new Pagination();
                            // optInt gives 0 for any absent count, so a reply that holds only
                            // records still yields a page object.
                            results.setTotalCount(obj.optInt("total"));
                            results.setPageSize(obj.optInt("pageSize"));
                            results.setCurrentPage(obj.optInt("currentPage"));
                            JSONArray records = obj.optJSONArray("records");
                            // Items stay unset when "records" is absent. Elements that are not
                            // objects are skipped, so the list can be shorter than the array.
                            if (records != null) {
                                int length = records.length();
                                List<ProductInfo> list = new ArrayList<>(length);
                                for (int i=0; i<length; i++) {
                                    if (records.optJSONObject(i) != null) {
                                        list.add(new ProductInfo(records.optJSONObject(i)));
                                    }
                                }
                                results.setItems(list);
                            }
                        }
                        callback.onSuccess(results);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        callback.onError(errorCode, errorMessage);
                    }
                });
    }
}

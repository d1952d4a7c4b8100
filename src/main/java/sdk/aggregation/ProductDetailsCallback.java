/*
 * Turns the SDK's price lookup into the JSON answer the helper expects. On status 1, each value of
 * the params map is parsed as a JSON product description, converted to a ProductDescribeBean and
 * appended to the session's shared list. That list is then set on the ProductResponseBean given at
 * construction, which is serialised with Gson and sent with code 0. Any other status sends code 1
 * and a fixed failure text.
 */
package sdk.aggregation;

import android.util.Log;

import app.util.LogUtil;
import app.util.GsonUtil;
import app.util.StringUtil;

import com.lansaren.polymerizationsdk.bean.ProductDescribeBean;
import com.lansaren.polymerizationsdk.bean.ProductResponseBean;
import com.lanrato.riversdk.core.callback.SDKCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProductDetailsCallback extends SDKCallback {
    public final AggregationContext session;
    public final ProductResponseBean productResponse;
    public ProductDetailsCallback(AggregationContext session, ProductResponseBean bean) {
        this.session = session;
        this.productResponse = bean;
    }
    @Override
    public final void onResult(int statusCode, Map<String, String> params) {
        if (1==statusCode){
            Log.d("AggregationSDKApi","pay onResult: 价格数据："+ params);
            for (Map.Entry<String,String> entry : params.entrySet()){
                String productDetail = entry.getValue();
                // A value that is not valid JSON is skipped after its stack trace is printed, so
                // one bad entry does not stop the rest.
                try {
                    JSONObject jsonObject = new JSONObject(productDetail);
                    // optString yields an empty string for a missing key, so a partial entry still
                    // produces a bean with blank fields.
                    String productId = jsonObject.optString("productId");
                    String price = jsonObject.optString("price");
                    String currencyCode = jsonObject.optString("currencyCode");
                    String priceMicros = jsonObject.optString("priceMicros");
                    ProductDescribeBean describeBean = new ProductDescribeBean();
                    describeBean.setPrice(price);
                    describeBean.setPriceMicros(priceMicros);
                    describeBean.setCurrencyCode(currencyCode);
                    describeBean.setProductId(productId);
                    session.productDetails.add(describeBean);
                    LogUtil.log("AggregationSDKApi","获取数据：" + "productId = "+productId+",price = " +price);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The list set here is the session's own, so it includes entries added by earlier
            // calls.
            productResponse.setProductDetails(session.productDetails);
            // For example, params with two valid entries, on a first request, yield a response
            // with two products, sent as code 0 with that JSON.
            session.helper.onSqSDKRequestGoogleSkuDetail(0,StringUtil.nullToEmpty(GsonUtil.gson.toJson(productResponse)));
        }else {
            session.helper.onSqSDKRequestGoogleSkuDetail(1,"获取数据失败");
        }
    }
}

/*
 * Subclassing TypeToken keeps the FBFriendBean element type available at runtime for
 * FriendsInfoCallback's deserialisation.
 */
package sdk.aggregation;

import com.lansaren.polymerizationsdk.bean.FBFriendBean;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class FriendBeanListType extends TypeToken<List<FBFriendBean>> {
    // 用于 Gson 解析 List<FBFriendBean> 类型
}

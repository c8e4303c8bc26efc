/*
 * Reads, replaces and clears the one stored user, and every call goes through the single shared
 * instance. getUser parses the cached JSON, updateUserInfo serialises the given user over it, and
 * clearUser blanks the entry, which getUser then reads as no user.
 */
package com.selvirex.driver.common.manager;

import android.content.Context;
import android.text.TextUtils;

import com.selvirex.driver.common.util.ACache;
import com.selvirex.driver.mvvm.model.bean.User;
import com.google.gson.Gson;
import com.xwsoft.jetpackmvvm.ext.lifecycle.KtxActivityManger;

/**
 * Singleton that stores the current User as JSON in ACache under one fixed key; the context is the
 * application of the activity current at first use.
 */
public class UserManager {
    private Context mContext;
    private final String KEY_USERINFO = "userInfo";

    private static UserManager mUserHelper;

    private UserManager(){
        // A current activity must exist when getInstance first runs; only its application context
        // is kept, so the singleton does not hold the activity.
        this.mContext = KtxActivityManger.INSTANCE.getCurrentActivity().getApplicationContext();
    }

    public static UserManager getInstance(){
        if (mUserHelper == null){
            //保证异步处理安全及调用时不阻塞
            synchronized (UserManager.class){
                if (mUserHelper == null){
                    mUserHelper = new UserManager();
                }
            }
        }
        return mUserHelper;
    }

    public User getUser(){
        String userGson = ACache.get(mContext).getAsString(KEY_USERINFO);
        // A missing or blanked entry gives a fresh User instead of null.
        if (TextUtils.isEmpty(userGson)){
            return new User();
        }
        return new Gson().fromJson(userGson,User.class);
    }

    public void updateUserInfo(User user){
        clearUser();
        ACache.get(mContext).put(KEY_USERINFO,new Gson().toJson(user,User.class));
    }

    public void clearUser(){
        // The key is overwritten with an empty string, not removed; getUser treats this the same
        // as never stored.
        ACache.get(mContext).put(KEY_USERINFO,"");
    }

}

/*
 * Reads key material through a native library, loading it first when the ad manager reports it is
 * not yet loaded, and encrypts text with the ad validate key. Both methods catch every Throwable
 * and fall back to an empty string.
 */
package sdk.ads.internal.engine.data.net.http.helper;

import android.text.TextUtils;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.AESUtil;

/**
 * 提供广告秘钥
 */
public final class AdKeyHelper {

    /**
     * Returns the validate key from the native layer, or the empty initial value if loading the
     * library or the lookup throws.
     */
    public static String getValidateKey(){
        String key = "";
        try{
            if (!DalsariaAdManager.isLoadLib()) {
                System.loadLibrary("euthenia-lib");
            }
            key = AESUtil.getValidate("dalsaria2016");
        }catch (Throwable e){
        }
        return key;
    }

    /**
     * 用广告校验键加密，取不到键或出错时返回空串
     */
    public static String encryptWithAdValidate(String raw) {
        String encrypted = "";
        try{
            if (!DalsariaAdManager.isLoadLib()) {
                System.loadLibrary("euthenia-lib");
            }
            String adValidate = AESUtil.getAdValidate("dalsaria2017");
            if (!TextUtils.isEmpty(adValidate)) {
                // The ad validate key is encoded as UTF-8 and encrypts the raw text; a null raw
                // throws here and yields an empty string.
                encrypted = AESUtil.encrypt(adValidate.getBytes("UTF-8"), raw);
            } else {
                DalsariaAdManager.getInstance().getDalsariaAdPresenter().log("AESUtil.AdValidate is null!!!");
            }
        }catch (Throwable e){

        }
        return encrypted;
    }

}

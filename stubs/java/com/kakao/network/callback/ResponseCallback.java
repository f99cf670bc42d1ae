/* Stand-in for the Kakao SDK's ResponseCallback (the Kakao SDK is not served): the answer to a Kakao
 * request, success with a result or failure with an ErrorResult. */
package com.kakao.network.callback;

import com.kakao.network.ErrorResult;

public abstract class ResponseCallback<T> {

    public abstract void onFailure(ErrorResult errorResult);

    public abstract void onSuccess(T result);
}

/*
 * Base RxJava observer for requests whose body is an HttpResult wrapper. It shows an optional
 * progress dialog on subscribe, passes a successful result to onSuccess, and turns server failures
 * and transport exceptions into toasts, crash reports and the onFail hook. Each onNext or onError
 * ends in onLoadFinishInternal, which hides the dialog and then calls onLoadFinish. Subclasses
 * supply onSuccess and onApiException.
 */
package com.telrilio.commonlib.http;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;
import com.telrilio.commonlib.R;
import com.telrilio.commonlib.crash.CrashReportHelper;
import com.telrilio.commonlib.log.LogUtil;
import com.jiongbull.jlog.JLog;
import com.melmemex.http.APiException;
import com.melmemex.http.HttpResult;
import com.melmemex.utils.ToastUtil;
import com.melmemex.widget.ProgressDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.EOFException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import retrofit2.HttpException;

/**
 * 功能描述： BaseSubscriber
 */
@SuppressWarnings("unchecked")
public abstract class BaseSubscriber<T> implements Observer<HttpResult<T>> {

  /**
   * Set to null after dismissal, so the dialog hides at most once; the no-arg constructor leaves
   * it null, meaning no dialog.
   */
  private ProgressDialog progressDialog;

  /**错误时控制是否显示toast*/
  private Boolean showToastWhenError = true;

  public BaseSubscriber(ProgressDialog progressDialog) {
    this.progressDialog = progressDialog;
  }

  public BaseSubscriber(ProgressDialog progressDialog, Boolean showToastWhenError) {
    this.progressDialog = progressDialog;
    this.showToastWhenError = showToastWhenError;
  }

  public BaseSubscriber() {
    this(null);
  }

  @Override
  public void onSubscribe(Disposable d) {
    if (progressDialog != null) {
      progressDialog.show();
    }
    onStart();
  }

  public void onStart() {

  }

  @Override
  public void onNext(HttpResult<T> httpResult) {
    // A non-success wrapper becomes an APiException built from the whole result, so it takes the
    // same path as network errors and reaches onApiException.
    if (httpResult.isSuccess()) {
      onSuccess(httpResult.getResult());
    } else {
      //请求失败 这里失败回调
      onFailInternal(new APiException(httpResult));
    }
    // Runs after both branches, so the dialog closes and onLoadFinish fires on success and on
    // error alike.
    onLoadFinishInternal();

  }

  @Override
  public void onError(Throwable e) {
    //请求失败 这里失败回调
    if (AppUtils.isAppDebug()) {
      JLog.e("ApiSubscriber:onError", e);
    }
    onFailInternal(e);
    onLoadFinishInternal();

  }

  /**
   * Final and empty: finishing work happens per onNext or onError, so subclasses cannot hook
   * completion.
   */
  @Override
  public final void onComplete() {

  }

  /*请求结束 ,隐藏dialog*/
  public void onLoadFinishInternal() {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
      progressDialog = null;
    }
    onLoadFinish();
  }

  protected void onLoadFinish() {

  }

  /**
   * Checks the exception type in order; APiException leaves any toast to onApiException. Types not
   * listed get only a crash report with code 0 and no toast, and onFail runs last in every case.
   */
  private void onFailInternal(Throwable throwable) {
    LogUtil.d("onFailInternal throwable=" + throwable.getMessage(), 0);
    if (throwable instanceof APiException) {
      // 服务器返回错误
      onApiException((APiException) throwable);
    } else if (throwable instanceof UnknownHostException) {
      //没有网络
      showToastSafely(R.string.check_network);
    }
    //连接异常
    else if (throwable instanceof ConnectException) {
      showToastSafely(R.string.check_network);
    } else if (throwable instanceof HttpException) {
      // For example, 502 shows server_exception and 403 the refusal text, while 401 falls to
      // default and shows the exception's own message.
      switch (((HttpException) throwable).code()) {
        case 502:
        case 503:
        case 504:
        case 404:
        case 500:
          showToastSafely(R.string.server_exception);
          break;
        case 403:
          showToastSafely("服务器拒绝请求");
          break;
        default:
          showToastSafely(throwable.getMessage());
          break;
      }
      // Reported after the toast for every HTTP status, including those mapped above.
      CrashReportHelper.catchException(throwable, 143419);
    } else if (throwable instanceof SocketTimeoutException) {
      showToastSafely(R.string.check_network);
    } else if (throwable instanceof JsonParseException) {
      showToastSafely(R.string.jsonParseException);
      JLog.e("JsonParseException", throwable);
      CrashReportHelper.catchException(throwable, 143417);
    } else if (throwable instanceof NoRouteToHostException) {
      showToastSafely("无法连接到服务器");
    } else if (throwable instanceof SSLHandshakeException) {
      CrashReportHelper.catchException(throwable, 143418);
      showToastSafely("证书验证失败");
    }
    //json格式化数据异常
    else if (throwable instanceof EOFException) {
      showToastSafely(R.string.jsonParseException);
      CrashReportHelper.catchException(throwable, 143427);
    }//json语法错误
    else if (throwable instanceof MalformedJsonException) {
      showToastSafely(R.string.jsonParseException);
      CrashReportHelper.catchException(throwable, 143426);
    }
    else {
      CrashReportHelper.catchException(throwable, 0);
    }
    onFail(throwable);

  }

  protected void onFail(Throwable throwable) {

  }

  public void onApiError(APiException apiException) {
    showToastSafely(apiException.getMessage());
  }

  /**
   * Both overloads toast only while showToastWhenError is true, so a subscriber built with false
   * stays silent but still reports crashes and calls onFail.
   */
  private void showToastSafely(String text){
    if (showToastWhenError) {
      ToastUtil.toast(Utils.getApp(), text);
    }
  }

  private void showToastSafely(int resId){
    if (showToastWhenError) {
      ToastUtil.toast(Utils.getApp(), resId);
    }
  }

  protected abstract void onApiException(APiException exception);

  /**
   * 请求成功 这里返回中标识为“result：”中的内容
   * 不处理http错误
   */
  protected abstract void onSuccess(T result);
}

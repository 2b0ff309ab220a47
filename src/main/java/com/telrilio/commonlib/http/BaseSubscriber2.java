/*
 * Base RxJava observer for responses of any shape. onNext picks a handler by the value's runtime
 * type, either a single HttpResult or one of the Combined2 to Combined5 response types, and passes
 * this subscriber to it, so results come back through the IBaseSubscriber callbacks. Cancelling
 * the optional progress dialog disposes the running request. Failures map to toasts and crash
 * reports as in BaseSubscriber, but these toasts cannot be switched off, and onLoadFinish only
 * hides the dialog.
 */
package com.telrilio.commonlib.http;

import android.content.DialogInterface;

import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;
import com.telrilio.commonlib.crash.CrashReportHelper;
import com.telrilio.commonlib.http.bean.Combined2Response;
import com.telrilio.commonlib.http.bean.Combined3Response;
import com.telrilio.commonlib.http.bean.Combined4Response;
import com.telrilio.commonlib.http.bean.Combined5Response;
import com.telrilio.commonlib.http.helper.Combined2Handler;
import com.telrilio.commonlib.http.helper.Combined3Handler;
import com.telrilio.commonlib.http.helper.Combined4Handler;
import com.telrilio.commonlib.http.helper.Combined5Handler;
import com.telrilio.commonlib.http.helper.SingleHandler;
import com.jiongbull.jlog.JLog;
import com.melmemex.http.APiException;
import com.melmemex.http.HttpResult;
import com.melmemex.http.RxjavaUtils;
import com.melmemex.library.R;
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

@SuppressWarnings("unchecked")
public abstract class BaseSubscriber2<T>
        implements Observer<T>, IBaseSubscriber<T> {
    /**
     * Kept from onSubscribe so the dialog's cancel listener can dispose this request.
     */
    private Disposable mRequestDisposable;
    /**
     * Nulled after dismissal, so the dialog hides at most once; null means no dialog and no cancel
     * handling.
     */
    private ProgressDialog progressDialog;

    public BaseSubscriber2() {
        this(null);
    }

    public BaseSubscriber2(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Stored before the dialog is shown, so a cancel at any moment finds it.
        mRequestDisposable = d;
        if (progressDialog != null) {
            progressDialog.show();
            // The listener is set only when a dialog exists; cancelling the dialog disposes the
            // request through the stored disposable.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    RxjavaUtils.disposeRequest(mRequestDisposable);
                }
            });
        }
        onStart();
    }

    @Override
    public void onStart() {

    }


    @Override
    public void onNext(T httpResult) {
        // A value matching none of these types becomes an APiException with code 9999 and goes to
        // onFail.
        if (httpResult instanceof HttpResult) {
            // T is the whole response; the handler reports it back through this subscriber.
            new SingleHandler<T>().handleNetResponse(this, httpResult);
        } else if (httpResult instanceof Combined2Response) {
            new Combined2Handler<T>().handleNetResponse(this, httpResult);
        } else if (httpResult instanceof Combined3Response) {
            new Combined3Handler<T>().handleNetResponse(this, httpResult);
        } else if (httpResult instanceof Combined4Response) {
            new Combined4Handler<T>().handleNetResponse(this, httpResult);
        } else if (httpResult instanceof Combined5Response) {
            new Combined5Handler<T>().handleNetResponse(this, httpResult);
        } else {
            onFail(new APiException(9999, "不支持的类型"));
        }
        // Runs after every branch, including the unsupported-type failure, so the dialog is hidden
        // after the emission.
        onLoadFinish();
    }

    @Override
    public void onError(Throwable e) {
        //请求失败 这里失败回调
        onFail(e);
        onLoadFinish();
    }

    @Override
    public final void onComplete() {

    }


    @Override
    public void onLoadFinish() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    /**
     * The APiException branch leaves any toast to onApiException, and listed types get a fixed
     * toast. Anything else is only reported through the one-argument catchException, with no
     * toast.
     */
    @Override
    public void onFail(Throwable throwable) {
        if (throwable instanceof APiException) {
            // 服务器返回错误
            onApiException((APiException) throwable);
        } else if (throwable instanceof UnknownHostException) {
            //没有网络
            ToastUtil.toast(Utils.getApp(), R.string.check_network);
        }
        //连接异常
        else if (throwable instanceof ConnectException) {
            ToastUtil.toast(Utils.getApp(), R.string.check_network);
        } else if (throwable instanceof HttpException) {
            // For example, 500 shows server_exception and 403 the refusal text, while 401 falls to
            // default and shows the exception's message; every status is then crash-reported.
            switch (((HttpException) throwable).code()) {
                case 502:
                case 503:
                case 504:
                case 404:
                case 500:
                    ToastUtil.toast(Utils.getApp(), R.string.server_exception);
                    break;
                case 403:
                    ToastUtil.toast(Utils.getApp(), "服务器拒绝请求");
                    break;
                default:
                    ToastUtil.toast(Utils.getApp(), throwable.getMessage());
                    break;
            }
            CrashReportHelper.catchException(throwable, 143419);
        } else if (throwable instanceof SocketTimeoutException) {
            ToastUtil.toast(Utils.getApp(), R.string.check_network);
        } else if (throwable instanceof JsonParseException) {
            ToastUtil.toast(Utils.getApp(), R.string.jsonParseException);
            JLog.e("JsonParseException", throwable);
            CrashReportHelper.catchException(throwable, 143417);
        } else if (throwable instanceof NoRouteToHostException) {
            ToastUtil.toast(Utils.getApp(), "无法连接到服务器");
        } else if (throwable instanceof SSLHandshakeException) {
            CrashReportHelper.catchException(throwable, 143418);
            ToastUtil.toast(Utils.getApp(), "证书验证失败");
        }
        //json格式化数据异常
        else if (throwable instanceof EOFException) {
            ToastUtil.toast(Utils.getApp(), R.string.jsonParseException);
            CrashReportHelper.catchException(throwable, 143427);
        }//json语法错误
        else if (throwable instanceof MalformedJsonException) {
            ToastUtil.toast(Utils.getApp(), R.string.jsonParseException);
            CrashReportHelper.catchException(throwable, 143426);
        }
        else {
            CrashReportHelper.catchException(throwable);
        }

    }

    /**
     * Shows the server message every time, since this class has no toast switch.
     */
    @Override
    public void onApiError(APiException apiException) {
        ToastUtil.toast(Utils.getApp(), apiException.getMessage());
    }

    /**
     * Receives both server errors routed through onFail and the 9999 unsupported-type error built
     * in onNext.
     */
    protected abstract void onApiException(APiException exception);

}

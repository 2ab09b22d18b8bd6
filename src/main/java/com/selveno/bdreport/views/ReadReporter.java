/*
 * Reports a piece of content through a reasons sheet and a sender, each built on first use and
 * then reused. report stores the content id and column in fields and shows the sheet; picking a
 * reason calls send, which reads those fields back, hides the sheet, fills a SendReportParam with
 * the constructor's classification and type plus the picked reason, and hands it to the sender,
 * whose callback toasts on success or shows the error message.
 */
package com.selveno.bdreport.views;

import android.app.Activity;

import com.selveno.bdreport.entity.ReportType;
import com.selveno.bdreport.entity.SendReportParam;

import callback.ReportCallback;
import report.ReportSender;
import toast.ToastUtil;

/**
 * Reports an article: shows the report reasons (ReportView) and files the one picked for the
 * content (id and column) under the given classification and content type.
 */
public class ReadReporter {
    private final Activity activity;
    private final int classify;
    private final String type;
    private ReportView reportView;
    private ReportSender sender;
    /**
     * Set by report and read later by send, so a second report call before a reason is picked
     * replaces the target.
     */
    private String contentId;
    private String divcol;

    public ReadReporter(Activity activity, int classify, String type) {
        this.activity = activity;
        this.classify = classify;
        this.type = type;
    }

    /** Opens the reasons for the content; picking one sends the report. */
    public void report(String contentId, String divcol) {
        this.contentId = contentId;
        this.divcol = divcol;
        // The sheet is built once; later calls only show it again, and its listener stays bound to
        // send.
        if (reportView == null) {
            reportView = new ReportView(activity);
            reportView.setListener(this::send);
        }
        reportView.show();
    }

    private void send(ReportType reportType) {
        reportView.hide();
        SendReportParam param = new SendReportParam();
        param.setClassify(classify);
        param.setType(type);
        param.setCategory(reportType.getCode());
        param.setCategoryText(reportType.getName());
        param.setTableId(contentId);
        param.setDivcol(divcol);
        // del 0 files a new report instead of withdrawing one.
        param.setDel(0);
        // One sender and callback serve every report of this reporter.
        if (sender == null) {
            sender = new ReportSender(activity, new ReportCallback() {
                @Override
                public void onSuccess() {
                    ToastUtil.show("举报成功");
                }

                @Override
                public void error(int code, String msg) {
                    ToastUtil.show(msg);
                }

                @Override
                public void finish() {
                }
            });
        }
        sender.send(param);
    }
}

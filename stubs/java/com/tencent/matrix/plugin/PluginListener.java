// Stand-in for Tencent Matrix (APM): told of the plugins' life and the issues they report.
package com.tencent.matrix.plugin;

import com.tencent.matrix.report.Issue;

public interface PluginListener {
    void onInit(Plugin plugin);

    void onStart(Plugin plugin);

    void onStop(Plugin plugin);

    void onReportIssue(Issue issue);
}

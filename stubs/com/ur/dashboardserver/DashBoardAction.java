package com.ur.dashboardserver;

/**
 * Stand-in for the host application's API: a command of the dashboard server.
 */
public interface DashBoardAction {

    boolean canHandleMessage(String message);

    String execute(String message);
}

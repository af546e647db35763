/*
 * Builds the image save directory by appending a fixed subfolder to the root path from CommonUtil,
 * which both branches return.
 */
package com.lanvilor.travel.imageload;

/**
 * 图片保存路径。
 */
public class FileManager{

    public static String getSaveFilePath() {
        if (CommonUtil.hasSDCard()) {
            return CommonUtil.getRootFilePath() + "/jingdianyou/img/";
        } else {
            return CommonUtil.getRootFilePath() + "/jingdianyou/img/";
        }
    }
}

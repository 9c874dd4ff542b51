/*
 * Contract for a request that gathers string form fields and files, each keyed by parameter name,
 * for a multipart upload.
 */
package com.dalrivan.yztianxia.http;

import java.io.File;
import java.util.Map;

/**
 * 负责多文件上传与表单提交的Request接口
 *
 */
public interface MultiPartRequest {
    public Map<String, String> getStringUploads();

    public void addStringUpload(String key, String value);

    public Map<String, File> getFileUploads();

    public void addFileUpload(String param, File file);
}

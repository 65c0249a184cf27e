package com.calrovel.sdk.assistant.exception.upload;

/**
 * <Attachment> <FileName>a.txt</FileName> <FileData>
 * 746573742e2e2e2e2e2e2e2e2e2e0d0a
 * </FileData> </Attachment>
 */
public class Attachment {

}

/*
 * Plain holder for one HTTP reply: headers, status, body text, raw bytes and length.
 */
package cn.aldevia.workgo.http;

public class Response {
    public Head head;
    public int status;
    public String result;
    public byte[] bytes;
    public long contentLength;
}

/*
 * Public fields carrying one HTTP result; headers alternate name and value.
 */
package com.evdedex.valoran.bean;

public class HttpResponse {
    public int code;
    public String message;
    public String body;
    public String url;
    public String protocol;
    public String[] headers;
}

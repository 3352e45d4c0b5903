package com.cloud.fotodust.backend;

public interface ResponseListener {
    public void onResponse(String response,int request,Object object);
}

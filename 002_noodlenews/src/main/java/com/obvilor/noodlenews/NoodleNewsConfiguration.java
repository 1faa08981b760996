package com.obvilor.noodlenews;

public class NoodleNewsConfiguration
{
    /** The client class that NoodleNewsClient.startSession builds by reflection. */
    public static final Class<? extends INoodleNewsBaseClient> NOODLENEWS_CLASS = NoodleNewsBaseClient.class;
}

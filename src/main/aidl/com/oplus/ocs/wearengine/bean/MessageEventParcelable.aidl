package com.oplus.ocs.wearengine.bean;

parcelable MessageEventParcelable;

package com.oplus.ocs.wearengine.bean;

parcelable PackageInfoParcelable;

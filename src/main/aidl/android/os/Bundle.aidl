package android.os;

// The framework's parcelable, declared for the wear callbacks that carry one.
parcelable Bundle;

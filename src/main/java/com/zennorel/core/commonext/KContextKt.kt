package com.zennorel.core.commonext

package com.zennorel.business.ext

package com.zennorel.passenger.ext

package com.prinetec.petlib

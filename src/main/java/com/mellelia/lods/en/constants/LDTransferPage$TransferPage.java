package com.mellelia.lods.en.constants;

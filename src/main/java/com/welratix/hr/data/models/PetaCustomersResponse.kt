package com.welratix.hr.data.models

/** `{"data": [ ... ]}`. */
data class PetaCustomersResponse(val data: List<PetaCustomerDto>)

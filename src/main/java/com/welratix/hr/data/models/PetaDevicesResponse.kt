/*
 * Wraps the list of located network devices held under a data key.
 */
package com.welratix.hr.data.models

data class PetaDevicesResponse(val data: List<PetaDeviceDto>)

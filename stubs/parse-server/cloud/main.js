// targetsMulti: the measurement targets for a device, as groups of stored Target objects.
// Targets of the device's operator come first, then the others; each group is ordered by the
// distance from the device when both sides have a position, otherwise by name. Targets whose
// cellLac is set are kept only for a device in that location area.
const EARTH_RADIUS_KM = 6371;

function distanceKm(lat1, lon1, lat2, lon2) {
  const rad = (d) => (d * Math.PI) / 180;
  const dLat = rad(lat2 - lat1);
  const dLon = rad(lon2 - lon1);
  const a = Math.sin(dLat / 2) ** 2 + Math.cos(rad(lat1)) * Math.cos(rad(lat2)) * Math.sin(dLon / 2) ** 2;
  return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(a));
}

function orderFor(params) {
  const located = typeof params.latitude === 'number' && typeof params.longitude === 'number';
  return (a, b) => {
    if (located && a.has('latitude') && b.has('latitude')) {
      return distanceKm(params.latitude, params.longitude, a.get('latitude'), a.get('longitude'))
        - distanceKm(params.latitude, params.longitude, b.get('latitude'), b.get('longitude'));
    }
    return String(a.get('name')).localeCompare(String(b.get('name')));
  };
}

Parse.Cloud.define('targetsMulti', async (request) => {
  const params = request.params || {};
  const targets = (await new Parse.Query('Target').limit(1000).find({ useMasterKey: true }))
    .filter((t) => !t.has('cellLac') || params.lac === undefined || t.get('cellLac') === params.lac);
  const own = targets.filter((t) => params.operator && t.get('operator') === params.operator);
  const others = targets.filter((t) => !own.includes(t));
  const order = orderFor(params);
  return [own.sort(order), others.sort(order)].filter((group) => group.length > 0);
});

// The SDK clears a key by setting it to null, also a key that the class has never stored.
// PostgreSQL cannot set a column that does not exist, and there is nothing to clear in it, so
// such a key is left out of the write.
const SDK_CLASSES = ['_Installation', 'Device', 'Measurment', 'Latency', 'Download', 'Upload',
  'Composite', 'BestTarget', 'WarmUp', 'Report'];

for (const className of SDK_CLASSES) {
  Parse.Cloud.beforeSave(className, async (request) => {
    const cleared = request.object.dirtyKeys().filter((key) => request.object.get(key) === null);
    if (cleared.length === 0) return;
    let fields = {};
    try {
      fields = (await new Parse.Schema(className).get()).fields;
    } catch (error) {
      // A class that was never stored has no columns yet.
    }
    for (const key of cleared) {
      if (!fields[key]) request.object.revert(key);
    }
  });
}

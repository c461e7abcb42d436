// Android build steps that Maven has no plugin for here:
// 1. each AAR dependency is unpacked and its artifact file swapped for its classes.jar;
// 2. Debian's aapt builds resources.ap_ and the libraries' R classes from src/main/res and the AARs' res;
// 3. Robolectric's test_config.properties is written to the test class path.
import java.util.zip.ZipFile

def base = project.basedir
def out = new File(project.build.directory)
def aarDir = new File(out, 'aar')
def resDir = new File(out, 'aar-res')
def rDir = new File(out, 'generated-sources/r')
def frameworkRes = '/usr/share/android-framework-res/framework-res.apk'

def unzip = { File zip, File into ->
    into.mkdirs()
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            def f = new File(into, e.name)
            if (e.directory) { f.mkdirs() } else {
                f.parentFile.mkdirs()
                f.withOutputStream { o -> o << z.getInputStream(e) }
            }
        }
    }
}

def packages = []
def resFolders = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(aarDir, "${a.groupId}-${a.artifactId}-${a.version}")
    if (!new File(dir, 'AndroidManifest.xml').exists()) unzip(a.file, dir)
    def jar = new File(dir, 'classes.jar')
    if (!jar.exists()) {
        // An AAR without code still needs a file on the class path.
        new java.util.jar.JarOutputStream(new FileOutputStream(jar)).close()
    }
    a.file = jar
    // Maven puts an unknown type such as aar on no class path.
    def handler = new org.apache.maven.artifact.handler.DefaultArtifactHandler('aar')
    handler.addedToClasspath = true
    a.artifactHandler = handler
    def res = new File(dir, 'res')
    if (res.isDirectory() && res.listFiles().length > 0) {
        def pkg = (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
        def fixed = new File(resDir, dir.name)
        if (!fixed.exists()) {
            res.eachDir { sub ->
                def api = (sub.name =~ /-v(\d+)/)
                if (api.find() && api.group(1).toInteger() > 29) return
                def target = new File(fixed, sub.name)
                target.mkdirs()
                sub.eachFile { f ->
                    def t = new File(target, f.name)
                    if (f.name.endsWith('.xml')) {
                        def text = f.getText('UTF-8')
                        text = text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                        text = text.replaceAll(/\s+android:lStar="[^"]*"/, '')
                        text = text.replaceAll(/<attr name="android:lStar"\s*\/>/, '')
                        t.setText(text, 'UTF-8')
                    } else {
                        t.bytes = f.bytes
                    }
                }
            }
        }
        packages << pkg
        resFolders << fixed
    }
}
// The libraries' libs/*.jar are merged into one jar with their classes.jar.
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def libs = new File(a.file.parentFile, 'libs')
    def jars = libs.isDirectory() ? libs.listFiles().findAll { it.name.endsWith('.jar') } : []
    if (jars) {
        def merged = new File(a.file.parentFile, 'merged.jar')
        if (!merged.exists()) {
            def names = [] as Set
            new java.util.jar.JarOutputStream(new FileOutputStream(merged)).withCloseable { o ->
                ([a.file] + jars).each { j ->
                    new ZipFile(j).withCloseable { z ->
                        z.entries().findAll { !it.directory && names.add(it.name) }.each { e ->
                            o.putNextEntry(new java.util.zip.ZipEntry(e.name))
                            o << z.getInputStream(e)
                            o.closeEntry()
                        }
                    }
                }
            }
        }
        a.file = merged
    }
}

rDir.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', new File(base, 'src/main/AndroidManifest.xml').path,
           '-I', frameworkRes,
           '-F', new File(out, 'resources.ap_').path,
           '-J', rDir.path,
           '--extra-packages', packages.unique().join(':'),
           '-S', new File(base, 'src/main/res').path]
resFolders.each { cmd << '-S' << it.path }
def proc = cmd.execute()
def err = new StringBuilder()
proc.waitForProcessOutput(System.out, err)
if (proc.exitValue() != 0) throw new IllegalStateException("aapt failed:\n${err}")
// R.java is the app's own file with fixed ids; keep only the libraries' R classes.
new File(rDir, 'com/welratix/hr/R.java').delete()
project.addCompileSourceRoot(rDir.path)

def config = new File(out, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
def assets = new File(base, 'src/main/assets')
config.text = """android_merged_manifest=${new File(base, 'src/main/AndroidManifest.xml').path}
android_merged_resources=${new File(base, 'src/main/res').path}
android_merged_assets=${assets.path}
android_resource_apk=${new File(out, 'resources.ap_').path}
android_custom_package=com.welratix.hr
"""

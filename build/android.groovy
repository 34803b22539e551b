// The Android part of the Maven build (generate-sources): AAR classes on the class paths, aapt for the resources and
// every R class, the lists of the sources that are compiled (all of src/main/java and stubs/ but build/excluded.txt).
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.util.zip.ZipFile
def tgt = new File(project.build.directory), base = project.basedir
def handler = new DefaultArtifactHandler('aar'); handler.addedToClasspath = true; handler.language = 'java'
def resDirs = [], pkgs = []
// 1. every AAR: unpack once (dropping res qualifiers newer than API 29), put its classes.jar on the class paths
project.artifacts.findAll { it.type == 'aar' }.each { a ->
  def d = new File(tgt, "aars/${a.groupId}-${a.artifactId}-${a.baseVersion}")
  if (!d.exists()) new ZipFile(a.file).withCloseable { z -> z.entries().each { e ->
    if (e.directory || e.name ==~ /res\/[^\/]+-v(3\d|[4-9]\d)\/.*/) return
    def f = new File(d, e.name); f.parentFile.mkdirs(); f.bytes = z.getInputStream(e).bytes
    if (e.name ==~ /res\/layout[^\/]*\/.*\.xml/) f.text = f.text.replace('"@id/', '"@+id/')    // forward id references
    if (e.name ==~ /res\/values[^\/]*\/.*\.xml/) f.text = f.text  // what aapt2 accepts and aapt (v1) does not:
        .replaceAll(/<id name="([^"]+)"\s*\/>/, '<item name="$1" type="id"/>')                       // <id/> tag
        .replaceAll(/<attr format="[^"]*" name="(android:[^"]+)"/, '<attr name="$1"')              // format on android: attrs
        .replaceAll(/<dimen name="([^"]+)">([^<]*%)<\/dimen>/, '<item name="$1" type="dimen">$2</item>') // fraction dimens
        .replaceAll(/<attr name="android:(lStar)"\s*\/>/, '<attr name="android_$1" format="float"/>') } } // API 31 attr: keep R field
  def macros = [:]  // <macro> (aapt2 only): put each value where @macro/NAME stands
  if (!new File(d, '.macros').exists() && new File(d, 'res').exists()) {
    new File(d, 'res').eachFileRecurse { f -> if (f.name.endsWith('.xml')) (f.text =~ /<macro name="([^"]+)">([^<]*)<\/macro>/).each { macros[it[1]] = it[2] } }
    if (macros) new File(d, 'res').eachFileRecurse { f -> if (f.name.endsWith('.xml') && f.text.contains('macro')) f.text = f.text
        .replaceAll(/<macro name="[^"]+">[^<]*<\/macro>/, '').replaceAll(/@macro\/([\w.]+)/) { all, n -> macros[n] } }
    new File(d, '.macros').text = '' }
  if (new File(d, 'classes.jar').exists()) { a.file = new File(d, 'classes.jar'); a.artifactHandler = handler }
  if (new File(d, 'res').exists()) resDirs << new File(d, 'res').path
  if (new File(d, 'R.txt').size() > 0) pkgs << new groovy.xml.XmlSlurper().parse(new File(d, 'AndroidManifest.xml')).@package.text()
}
// 2. aapt: app res + library res -> resources.ap_ and R.java for the app, its modules' namespaces and every library
pkgs += ['com.jaldevan.balthazar.android', 'com.jaldevan.balthazar.android.ui.core', 'com.jaldevan.balthazar.android.ui.championship',
         'io.fenteno', 'com.google.android.gms.tagmanager.impl']
def gen = new File(tgt, 'generated-sources/r'), apk = new File(tgt, 'resources.ap_'); gen.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', "$base/src/main/AndroidManifest.xml",
           '-I', project.properties['android.jar'], '-J', gen.path, '-F', apk.path, '-S', "$base/src/main/res"]
resDirs.each { cmd += ['-S', it] }
if (new File(base, 'src/main/assets').exists()) cmd += ['-A', "$base/src/main/assets"]  // Robolectric reads assets from the apk
cmd += ['--extra-packages', pkgs.unique().join(':')]
def p = cmd.execute(), out = new StringBuilder(), err = new StringBuilder(); p.waitForProcessOutput(out, err)
if (p.exitValue() != 0) throw new RuntimeException("aapt failed:\n$err")
// 3. the sources: the checked-in R classes stay out for good (aapt writes them), so do the files still listed in build/excluded.txt
def excluded = new File(base, 'build/excluded.txt').readLines()*.trim().findAll { it && !it.startsWith('#') } as Set
def srcDir = new File(tgt, 'sources'); srcDir.deleteDir()  // links to the compiled sources: the source root of kotlinc and javac
['src/main/java', 'stubs'].each { root -> def r = new File(base, root); if (r.exists()) r.eachFileRecurse { f ->
  def rel = base.toPath().relativize(f.toPath()).toString()
  if (!f.isFile() || rel in excluded || (root == 'src/main/java' && f.name ==~ /R(\.\d)?\.java/)) return
  def l = new File(srcDir, rel); l.parentFile.mkdirs(); java.nio.file.Files.createSymbolicLink(l.toPath(), f.toPath()) } }
project.compileSourceRoots.clear(); [gen, new File(srcDir, 'src/main/java'), new File(srcDir, 'stubs')].each { it.mkdirs(); project.addCompileSourceRoot(it.path) }
// 4. Robolectric reads this from the test class path (binary resources mode)
def tc = new File(tgt, 'test-classes/com/android/tools/test_config.properties'); tc.parentFile.mkdirs()
tc.text = "android_merged_manifest=$base/src/main/AndroidManifest.xml\nandroid_resource_apk=$apk\n" +
          "android_merged_assets=$base/src/main/assets\nandroid_custom_package=com.jaldevan.testsdefrancaisv2\n"
